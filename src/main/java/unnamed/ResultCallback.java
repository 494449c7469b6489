/*
 * Single-method interface, so it can be implemented by a lambda that takes a ConfigBase.
 */
package unnamed;

/**
 * 执行调用结果返回
 */
public interface ResultCallback {
    public void onResult(ConfigBase config);
}
