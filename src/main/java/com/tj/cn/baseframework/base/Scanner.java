/*
 * Finds the classes under a package that carry a given annotation. It first gathers class names:
 * from the dex files held by the class loader, reached by reflection on its internal fields, or
 * from file directories on the class path when the loader is not dex-based or the dex scan throws.
 * It then loads each name without initializing it and keeps the annotated ones. Names that fail to
 * load are logged and skipped, so one bad class does not end the scan.
 */
package com.tj.cn.baseframework.base;

import android.util.Log;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import dalvik.system.DexFile;

/**
 * 类扫描器
 * 列出程序自身在指定包下的类, 保留带有指定注解的类.
 * 设备上读取类加载器已加载的dex条目; 没有dex时(如Robolectric)读取类路径上的目录.
 */
public class Scanner {

    private static final String TAG = "Scanner";

    public Set<Class<?>> getAnnotationClasses(String packageName, Class<? extends Annotation> annotation) {
        // Falls back to this class's own loader when the thread has no context loader.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Scanner.class.getClassLoader();
        }
        // A LinkedHashSet drops names found in more than one dex element and keeps the order they
        // were found in.
        Set<String> names = new LinkedHashSet<>();
        boolean scanned = false;
        if (isDexLoader(loader)) {
            try {
                scanDex(loader, packageName, names);
                scanned = true;
            } catch (Exception ex) {
                Log.e(TAG, "scanDex:" + ex.getMessage());
            }
        }
        // The class-path scan runs only when no dex scan completed, so names never come from both
        // sources.
        if (!scanned) {
            try {
                scanClassPath(loader, packageName, names);
            } catch (Exception ex) {
                Log.e(TAG, "scanClassPath:" + ex.getMessage());
            }
        }
        Set<Class<?>> classes = new LinkedHashSet<>();
        for (String name : names) {
            try {
                // Passing false skips static initializers, so scanning runs no class code; the
                // annotation must have runtime retention for isAnnotationPresent to see it.
                Class<?> clazz = Class.forName(name, false, loader);
                if (clazz.isAnnotationPresent(annotation)) {
                    classes.add(clazz);
                }
            } catch (Throwable ex) {
                Log.w(TAG, "skip " + name + ":" + ex.getMessage());
            }
        }
        return classes;
    }

    /**
     * 是否为dalvik的dex类加载器; 按类名判断, 没有dalvik类的环境也能运行
     */
    private boolean isDexLoader(ClassLoader loader) {
        // Walks up the superclass chain, so subclasses such as PathClassLoader also match.
        for (Class<?> clazz = loader.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            if ("dalvik.system.BaseDexClassLoader".equals(clazz.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 遍历类加载器的dex元素(pathList.dexElements[].dexFile)
     */
    private void scanDex(ClassLoader loader, String packageName, Set<String> names) throws Exception {
        Object pathList = getField(loader, "pathList");
        Object[] elements = (Object[]) getField(pathList, "dexElements");
        // The trailing dot keeps a package like com.a from matching com.ab; subpackages and nested
        // classes still match.
        String prefix = packageName + ".";
        for (Object element : elements) {
            DexFile dexFile = (DexFile) getField(element, "dexFile");
            // An element without a dex file is skipped.
            if (dexFile == null) {
                continue;
            }
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                if (name.startsWith(prefix)) {
                    names.add(name);
                }
            }
        }
    }

    private Object getField(Object target, String name) throws Exception {
        Class<?> clazz = target.getClass();
        // Searches the superclasses too, because a field may be declared higher up than the
        // runtime class; throws NoSuchFieldException if none has it, which makes
        // getAnnotationClasses fall back to the class path.
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ex) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * 读取类路径上该包对应的目录
     */
    private void scanClassPath(ClassLoader loader, String packageName, Set<String> names) throws Exception {
        String path = packageName.replace('.', '/');
        Enumeration<URL> urls = loader.getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            // Only plain directories are read; jar and other URLs are ignored.
            if ("file".equals(url.getProtocol())) {
                // toURI undoes URL escaping, such as %20 for a space, before the path becomes a
                // File.
                scanDirectory(new File(url.toURI()), packageName, names);
            }
        }
    }

    private void scanDirectory(File dir, String packageName, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null for a non-directory or when reading fails.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Each subdirectory extends the package name by one segment.
                scanDirectory(file, packageName + "." + name, names);
            } else if (name.endsWith(".class")) {
                // Strips the 6-character .class suffix: Foo$Bar.class becomes pkg.Foo$Bar, a
                // binary name that Class.forName accepts.
                names.add(packageName + "." + name.substring(0, name.length() - 6));
            }
        }
    }
}
