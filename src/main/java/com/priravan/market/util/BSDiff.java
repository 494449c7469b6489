/*
 * Applies a binary patch through a native bspatch library, which is loaded once when the class
 * initializes. applyPatch checks the load flag first. It then passes the old file path, the patch
 * path and the output path, in that order, to the native bspatch call, logging any failure and
 * rethrowing it unchecked through sneakyThrow.
 */
package com.priravan.market.util;

import unnamed.Logger;

/**
 * 基于 bspatch 的二进制补丁
 */
public class BSDiff {

    static {
        try {
            // The field declaration below has no initializer, so the value set in this block is
            // the one that stays.
            System.loadLibrary("bspatch_azyx");
            nativeLoaded = true;
        } catch (Throwable e) {
            nativeLoaded = false;
            Logger.error(e);
        }
    }

    /** Native方法是否加载成功 */
    private static boolean nativeLoaded;

    public static boolean isNativeLoaded() {
        return nativeLoaded;
    }

    public static void applyPatch(String oldApkPath, String patchfolder, String newApkPath) {
        Logger.info("sNativeLoaded " + nativeLoaded);
        if (nativeLoaded == false) {
            // 抛出受检异常但不声明 throws
            throw BSDiff.<RuntimeException>sneakyThrow(new Exception("Failed to load native bspatch lib!"));
        }

        // Errors from the native patch are logged and then rethrown to the caller.
        try {
            Logger.verbose("");
            // The int that bspatch returns is not read, so only a thrown error reaches the caller
            // as a failure.
            bspatch(new String[]{oldApkPath, patchfolder, newApkPath});
            Logger.trace("Native Patch Over!");
        } catch (Throwable e) {
            Logger.error(e);
            throw BSDiff.<RuntimeException>sneakyThrow(e);
        }

    }

    public static native int bspatch(String[] args);

    /**
     * The cast to T is erased at runtime, so the original Throwable, checked or not, is thrown
     * unchanged; the RuntimeException return type lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
