/*
 * Converts between plane coordinates (north, east) and mileage plus offset along a road made of
 * straight segments added with addLine. Each conversion projects the input onto every segment and
 * keeps those whose mileage range contains the projected value. It then picks the candidate
 * nearest by perpendicular distance and projects onto it with calculate or line2Coord, which
 * invert each other on a given segment. Segments with equal start and end mileage are stored with
 * mileage and offset swapped, and every method checks isSpecial to read them the other way round.
 */
package com.tj.cn.commonutils.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 公路-里程
 */
public class Mileage4Road {

    /**
     * 全部线段
     */
    private List<Line> lines = new ArrayList<>();

    /**
     * 匹配线段数上限
     */
    private static final int MAX = 4;

    /**
     * 添加线段信息
     *
     * @param NS
     * @param ES
     * @param NE
     * @param EE
     * @param DKS
     * @param OFFSETS
     * @param DKE
     * @param OFFSETE
     */
    public void addLine(double NS, double ES, double NE, double EE, double DKS,
                        double OFFSETS, double DKE, double OFFSETE) {
        // The Line constructor decides from DKS == DKE whether to store this segment swapped.
        Line line = new Line(NS, ES, NE, EE, DKS, OFFSETS, DKE, OFFSETE);
        lines.add(line);

        System.out.println(DKS + "-" + DKE + ":" + line.toString());
    }

    /**
     * 坐标法转里程法
     *
     * @param n
     * @param e
     * @return
     */
    public double[] coord2Mileage(double n, double e) {
        // Here an empty segment list is an error, while coord2MileageTrans returns null for it.
        if (lines.size() == 0) {
            throw new IllegalArgumentException("坐标法-线段集合为空 无法计算");
        }

        int count = 0;
        List<Line> list = new ArrayList<>();
        for (Line line : lines) {
            double DKS = line.getDKS();
            double DKE = line.getDKE();

            // For normal segments sc[0] is the projected mileage. For swapped ones sc[1] is the
            // position along the segment on the offset axis, and that value must fall inside the
            // stored DKS..DKE range, whichever end is larger.
            double sc[] = calculate(line, n, e);
            double a = sc[0];
            double b = sc[1];

            if (line.isSpecial()) {
                if (b <= Math.max(DKE, DKS) && b >= Math.min(DKS, DKE)) {
                    list.add(line);
                    // count is checked before it is incremented, so the scan stops right after the
                    // sixth matching segment is added; at most six candidates are compared.
                    if (count > MAX) {
                        break;
                    }
                    count++;
                }
            } else {
                if (a <= Math.max(DKE, DKS) && a >= Math.min(DKS, DKE)) {
                    list.add(line);
                    if (count > MAX) {
                        break;
                    }
                    count++;
                }
            }
        }
        if (list.size() > 0) {
            Line minLine = null;
            double minDis = -1;
            // The candidate at the smallest distance wins. On a tie the earlier-added segment is
            // kept, because only a strictly smaller distance replaces it.
            for (Line l : list) {
                double dis = l.dis4C(n, e);
                if (minLine == null) {
                    minLine = l;
                    minDis = dis;
                } else if (minDis > dis) {
                    minLine = l;
                    minDis = dis;
                }
            }
            System.out.println("所在线段" + minLine.getDKS() + "-" + minLine.getDKE() + "：" + minLine.toString());
            // The winner is projected again and {mileage, offset} is returned. If no segment's
            // range contains the projection, for example for a point beyond the last segment's
            // end, the result is null.
            return calculate(minLine, n, e);
        }
        return null;
    }

    /**
     * 坐标法转里程法，线段集合为空时返回null
     *
     * @param n
     * @param e
     * @return
     */
    public double[] coord2MileageTrans(double n, double e) {
        // Same search as coord2Mileage, except that an empty segment list yields null instead of
        // an exception.
        if (lines.size() == 0) {
            return null;
        }

        int count = 0;
        List<Line> list = new ArrayList<>();
        for (Line line : lines) {
            double DKS = line.getDKS();
            double DKE = line.getDKE();

            double sc[] = calculate(line, n, e);
            double a = sc[0];
            double b = sc[1];

            if (line.isSpecial()) {
                if (b <= Math.max(DKE, DKS) && b >= Math.min(DKS, DKE)) {
                    list.add(line);
                    if (count > MAX) {
                        break;
                    }
                    count++;
                }
            } else {
                if (a <= Math.max(DKE, DKS) && a >= Math.min(DKS, DKE)) {
                    list.add(line);
                    if (count > MAX) {
                        break;
                    }
                    count++;
                }
            }
        }
        if (list.size() > 0) {
            Line minLine = null;
            double minDis = -1;
            for (Line l : list) {
                double dis = l.dis4C(n, e);
                if (minLine == null) {
                    minLine = l;
                    minDis = dis;
                } else if (minDis > dis) {
                    minLine = l;
                    minDis = dis;
                }
            }
            System.out.println("所在线段" + minLine.getDKS() + "-" + minLine.getDKE() + "：" + minLine.toString());
            return calculate(minLine, n, e);
        }
        return null;
    }

    /**
     * 里程法转坐标法
     *
     * @param mileage
     * @param offset
     * @return double[] {n,e}
     */
    public double[] mileage2Coord(double mileage, double offset) {
        if (lines.size() == 0) {
            return null;
        }

        int count = 0;
        List<Line> list = new ArrayList<>();
        for (Line line : lines) {
            // For swapped segments the stored DKS..DKE range holds the original offsets, so the
            // offset is range-tested; for normal segments the mileage is.
            if (line.isSpecial()) {
                double DKS = line.getDKS();
                double DKE = line.getDKE();

                if (offset <= Math.max(DKE, DKS) && offset >= Math.min(DKS, DKE)) {
                    list.add(line);
                    if (count > MAX) {
                        break;
                    }
                    count++;
                }
            } else {
                double DKS = line.getDKS();
                double DKE = line.getDKE();

                if (mileage <= Math.max(DKE, DKS) && mileage >= Math.min(DKS, DKE)) {
                    list.add(line);
                    if (count > MAX) {
                        break;
                    }
                    count++;
                }
            }
        }
        if (list.size() > 0) {
            Line minLine = null;
            double minDis = -1;
            for (Line l : list) {
                // dis4M measures distance in the mileage/offset plane, not in coordinates, and the
                // winner's result is {north, east}.
                double dis = l.dis4M(mileage, offset);
                if (minLine == null) {
                    minLine = l;
                    minDis = dis;
                } else if (minDis > dis) {
                    minLine = l;
                    minDis = dis;
                }
            }
            System.out.println("所在线段" + minLine.getDKS() + "-" + minLine.getDKE() + "：" + minLine.toString());
            return line2Coord(minLine, mileage, offset);
        }
        return null;
    }

    /**
     * 坐标计算
     *
     * @param line
     * @param n
     * @param e
     * @return double[] {a,b}
     */
    private double[] calculate(Line line, double n, double e) {
        double DKS = line.getDKS();
        double DKE = line.getDKE();

        double OFFSETS = line.getOFFSETS();
        line.getOFFSETE();
        double EE = line.getEE();
        double ES = line.getES();
        double NE = line.getNE();
        double NS = line.getNS();

        double x = e - ES;
        double y = n - NS;

        //计算夹角
        /**
         * 夹角：
         *            ↑ y
         *            |
         *            |
         *            ------------- >X
         *            O
         */
        //向量p:线段方向(x1,y1)
        double x1 = EE - ES;
        double y1 = NE - NS;
        //向量q:y轴方向(x2,y2)
        double x2 = 0;
        double y2 = 1;
        // vx and vy reduce to x1 and y1, so atan2 gives the segment's azimuth clockwise from
        // north, and radians is its negative. With x east and y north of the start point, cos·y −
        // sin·x is the distance along the segment and cos·x + sin·y is the distance to its right.
        double vx = x1 * y2 - x2 * y1;
        double vy = x1 * x2 + y1 * y2;
        double radians = -1.0D * Math.atan2(vx, vy);

        if (line.isSpecial()) {
            // For a swapped segment the along distance runs from the stored DKS (original offsets)
            // and the sideways distance from OFFSETS (the shared mileage); returning {b, a} puts
            // the mileage first. Example: stored DKS −10, DKE 10 and OFFSETS 500, with a point 3 m
            // along and 2 m to the right, gives {498, −7}.
            double b = OFFSETS + (DKS > DKE ? 1 : -1) * (Math.cos(radians) * x + Math.sin(radians) * y);
            double a = DKS + (DKS > DKE ? -1 : 1) * (Math.cos(radians) * y - Math.sin(radians) * x);
            return new double[]{b, a};
        } else {
            // Example: a segment from (n 0, e 0) to (n 100, e 0) with DKS 1000, DKE 1100 and
            // OFFSETS 0 has azimuth 0, so the point (n 30, e 5) gives {1030, 5}. When DKS > DKE
            // both signs flip.
            double a = DKS + (DKS > DKE ? -1 : 1) * (Math.cos(radians) * y - Math.sin(radians) * x);
            double b = OFFSETS + (DKS > DKE ? -1 : 1) * (Math.cos(radians) * x + Math.sin(radians) * y);
            return new double[]{a, b};
        }
    }

    /**
     * 里程转坐标
     *
     * @param line
     * @param x    里程
     * @param y    偏距
     * @return double[] {n,e}
     */
    private double[] line2Coord(Line line, double x, double y) {
        double DKS = line.getDKS();
        double OFFSETS = line.getOFFSETS();
        double DKE = line.getDKE();
        line.getOFFSETE();
        double EE = line.getEE();
        double ES = line.getES();
        double NE = line.getNE();
        double NS = line.getNS();

        //线段方向(x1,y1)
        double x1 = EE - ES;
        double y1 = NE - NS;
        //y轴方向(x2,y2)
        double x2 = 0;
        double y2 = 1;
        double vx = x1 * y2 - x2 * y1;
        double vy = x1 * x2 + y1 * y2;
        // The azimuth is used here without the sign flip, turning along/right values back into
        // north/east. For example, mileage 1030 and offset 5 on the example segment in calculate
        // give (n 30, e 5).
        double radians = Math.atan2(vx, vy);

        if (line.isSpecial()) {
            // For swapped segments the roles are exchanged: the offset y is measured along the
            // segment from DKS, and the mileage x sideways from OFFSETS, with the same signs
            // calculate used.
            double m = (DKS > DKE ? -1 : 1) * (y - DKS);
            double o = (DKS > DKE ? 1 : -1) * (x - OFFSETS);

            // north = cos·m − sin·o and east = sin·m + cos·o, then the segment's start point is
            // added.
            double l1a = Math.cos(radians) * m - Math.sin(radians) * o;
            double l1b = Math.cos(radians) * o + Math.sin(radians) * m;
            double[] dst = new double[2];
            dst[0] = l1a;
            dst[1] = l1b;
            dst[0] += NS;
            dst[1] += ES;
            return dst;
        } else {
            // The start mileage and start offset are removed, and the direction sign is applied.
            x = (DKS > DKE ? -1 : 1) * (x - DKS);
            y = (DKS > DKE ? -1 : 1) * (y - OFFSETS);
            double l1a = Math.cos(radians) * x - Math.sin(radians) * y;
            double l1b = Math.cos(radians) * y + Math.sin(radians) * x;
            double[] dst = new double[2];
            dst[0] = l1a;
            dst[1] = l1b;
            dst[0] += NS;
            dst[1] += ES;
            return dst;
        }
    }

    /**
     * A straight segment with its start and end coordinates and its start and end mileage and
     * offset. Its distance methods choose among candidate segments.
     */
    private static class Line {

        /**
         * 起点x
         * north：北
         */
        private double NS = 0;//x
        /**
         * 起点y
         * east：东
         */
        private double ES = 0;//y

        /**
         * 终点x
         * north：北
         */
        private double NE = 0;//x
        /**
         * 终点y
         * east：东
         */
        private double EE = 0;//y
        /**
         * 起点里程
         */
        private double DKS = 0;
        /**
         * 起点偏距
         */
        private double OFFSETS = 0;
        /**
         * 终点里程
         */
        private double DKE = 0;
        /**
         * 终点偏距
         */
        private double OFFSETE = 0;

        /**
         * True when the segment was built with equal start and end mileage; DKS/DKE then hold
         * offsets and OFFSETS/OFFSETE hold the mileage.
         */
        private boolean isSpecial = false;

        /**
         * Line 构造
         *
         * @param NS
         * @param ES
         * @param NE
         * @param EE
         * @param DKS
         * @param DKE
         */
        public Line(double NS, double ES, double NE, double EE, double DKS,
                    double DKE) {
            this.NS = NS;
            this.ES = ES;
            this.NE = NE;
            this.EE = EE;
            this.DKS = DKS;
            // This constructor never swaps and fixes the offset at 0 over the whole segment.
            this.OFFSETS = 0;
            this.DKE = DKE;
            this.OFFSETE = 0;
            this.isSpecial = false;
        }

        /**
         * Line  构造
         *
         * @param NS
         * @param ES
         * @param NE
         * @param EE
         * @param DKS
         * @param OFFSETS
         * @param DKE
         * @param OFFSETE
         */
        public Line(double NS, double ES, double NE, double EE, double DKS,
                    double OFFSETS, double DKE, double OFFSETE) {
            this.NS = NS;
            this.ES = ES;
            this.NE = NE;
            this.EE = EE;

            // 起终点里程相同时，里程与偏距互换
            this.isSpecial = DKS == DKE;
            if (!isSpecial) {
                this.DKS = DKS;
                this.OFFSETS = OFFSETS;
                this.DKE = DKE;
                this.OFFSETE = OFFSETE;
            } else {
                this.DKS = OFFSETS;
                this.OFFSETS = DKS;
                this.DKE = OFFSETE;
                this.OFFSETE = DKE;
            }
        }

        public boolean isSpecial() {
            return isSpecial;
        }

        public void setSpecial(boolean isSpecial) {
            this.isSpecial = isSpecial;
        }

        public double getNS() {
            return NS;
        }

        public void setNS(double NS) {
            this.NS = NS;
        }

        public double getES() {
            return ES;
        }

        public void setES(double ES) {
            this.ES = ES;
        }

        public double getNE() {
            return NE;
        }

        public void setNE(double NE) {
            this.NE = NE;
        }

        public double getEE() {
            return EE;
        }

        public void setEE(double EE) {
            this.EE = EE;
        }

        public double getDKS() {
            return DKS;
        }

        public void setDKS(double DKS) {
            this.DKS = DKS;
        }

        public double getDKE() {
            return DKE;
        }

        public void setDKE(double DKE) {
            this.DKE = DKE;
        }

        public double getOFFSETS() {
            return OFFSETS;
        }

        public void setOFFSETS(double OFFSETS) {
            this.OFFSETS = OFFSETS;
        }

        public double getOFFSETE() {
            return OFFSETE;
        }

        public void setOFFSETE(double OFFSETE) {
            this.OFFSETE = OFFSETE;
        }

        /**
         * 点到直线距离 坐标
         *
         * @param n
         * @param e
         * @return
         */
        public double dis4C(double n, double e) {
            // Measures the distance to the infinite line through the segment, not to the segment
            // itself. Lines of constant north or constant east are handled first so the slope
            // never divides by zero.
            if (NE == NS) {
                return Math.abs(n - NS);
            } else if (EE == ES) {
                return Math.abs(e - ES);
            } else {
                //A:y-y1=k*(x-x1) ,[k=(y2-y1)/(x2-x1)]
                //B:k*x-y +y1-k*x1=0;
                //[k=(y2-y1)/(x2-x1)]
                double A = (NE - NS) / (EE - ES);
                double C = NE - A * EE;
                double B = -1;
                return Math.abs(A * e + B * n + C) / Math.sqrt(Math.pow(A, 2) + Math.pow(B, 2));
            }
        }

        /**
         * 点到直线距离 里程
         *
         * @param m
         * @param o
         * @return
         */
        public double dis4M(double m, double o) {
            // Swapped segments always take this branch, since OFFSETS and OFFSETE both hold the
            // shared mileage, so their distance is the mileage difference. A normal segment with
            // constant offset gives the offset difference.
            if (OFFSETS == OFFSETE) {
                if (isSpecial) {
                    return Math.abs(m - OFFSETS);
                } else {
                    return Math.abs(o - OFFSETS);
                }
            } else {
                //A:y-y1=k*(x-x1) ,[k=(y2-y1)/(x2-x1)]
                //B:k*x-y +y1-k*x1=0;
                //[k=(y2-y1)/(x2-x1)]
                double A = (OFFSETE - OFFSETS) / (DKE - DKS);
                double C = OFFSETE - A * DKE;
                double B = -1;
                return Math.abs(A * m + B * o + C) / Math.sqrt(Math.pow(A, 2) + Math.pow(B, 2));
            }
        }

        @Override
        public String toString() {
            String info;
            // Writes the line with north as Y and east as X, for example "Y=1.0*X+0.0" for the
            // diagonal in dis4C.
            if (NS == NE) {
                info = "Y=" + NS;
            } else if (ES == EE) {
                info = "X=" + ES;
            } else {
                //A:y-y1=k*(x-x1) ,[k=(y2-y1)/(x2-x1)]
                //B:k*x-y +y1-k*x1=0;
                //[k=(y2-y1)/(x2-x1)]
                double K = (NE - NS) / (EE - ES);
                double B = NE - K * EE;
                info = "Y=" + K + "*X+" + B;
            }
            return info;
        }
    }
}
