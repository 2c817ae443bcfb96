/*
 * Turns each hammer event into an ObserverNotify that calls the matching HammerObserver method
 * with the captured arguments. It then hands that ObserverNotify to the inherited notifySubject,
 * which decides how it is delivered. The parameters are final so the anonymous classes can capture
 * them. HammerServer calls notifySQValue before notifySQState for each reading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class HammerSubject extends Subject<HammerObserver> {
    public void notifySQValue(final int firstSQValue, final int secondSQValue, final int thirdSQValue, final int voice, final float dis) {
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver tjsObserver) {
                tjsObserver.notifySQValue(firstSQValue, secondSQValue, thirdSQValue, voice, dis);
            }
        });
    }

    public void notifySQState(final YFHammerState state) {
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver tjsObserver) {
                tjsObserver.notifySQState(state);
            }
        });
    }

    public void notifySingleState(final int index, final int state) {
        notifySubject(new ObserverNotify<HammerObserver>() {
            @Override
            public void notify(HammerObserver tjsObserver) {
                tjsObserver.notifySingleState(index, state);
            }
        });
    }

}
