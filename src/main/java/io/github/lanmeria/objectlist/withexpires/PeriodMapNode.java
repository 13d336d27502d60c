/*
 * Wraps a value with two optional expiry limits in milliseconds, where a limit of zero or less
 * never expires. The idle limit counts from the last renew and the alive limit counts from
 * construction.
 */
package io.github.lanmeria.objectlist.withexpires;

public class PeriodMapNode<T> {

    private T value;
    private int idleTimeout;
    private int aliveTimeout;
    private long createdAt;
    private long renewedAt;

    public PeriodMapNode(T value, int idleTimeout, int aliveTimeout) {
        this.value = value;
        this.idleTimeout = idleTimeout;
        this.aliveTimeout = aliveTimeout;
        this.createdAt = System.currentTimeMillis();
        this.renewedAt = this.createdAt;
    }

    public PeriodMapNode(T value) {
        this(value, 0, 0);
    }

    public T getValue() {
        return this.value;
    }

    public boolean isIdleTimeout() {
        // The comparison is strict: with idleTimeout 1000 and a renew at t=0, the node is still
        // live at t=1000 and expired at t=1001.
        return this.idleTimeout > 0 && System.currentTimeMillis() - this.renewedAt > this.idleTimeout;
    }

    public boolean isAliveTimeout() {
        return this.aliveTimeout > 0 && System.currentTimeMillis() - this.createdAt > this.aliveTimeout;
    }

    public void renew() {
        this.renewedAt = System.currentTimeMillis();
    }

}
