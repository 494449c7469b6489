package com.priravan.market.download;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.DownloadManager2;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * application: this drops the app's singletons (a static field of a class holding an instance
 * of that class), as a new process starts without them. Classes not yet initialised are left
 * alone.
 */
final class Singletons {

    private static List<Class<?>> classes;

    static void clear() throws Exception {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Method shouldBeInitialized = unsafe.getClass().getMethod("shouldBeInitialized", Class.class);
        for (Class<?> c : appClasses()) {
            if ((Boolean) shouldBeInitialized.invoke(unsafe, c)) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static synchronized List<Class<?>> appClasses() throws Exception {
        if (classes == null) {
            ClassLoader loader = DownloadManager2.class.getClassLoader();
            Path root = new File(loader.getResource("unnamed/DownloadManager2.class").toURI()).toPath().getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".class") && !n.contains("$") && (n.startsWith("unnamed") || n.startsWith("com")))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                        .map(n -> {
                            try {
                                return (Class<?>) Class.forName(n, false, loader);
                            } catch (Throwable e) {
                                return null;
                            }
                        })
                        .filter(c -> c != null)
                        .collect(Collectors.toList());
            }
        }
        return classes;
    }
}
