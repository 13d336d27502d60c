/*
 * Stores values under string keys, each wrapped in a PeriodMapNode that carries an idle and an
 * alive timeout. Every method except iterator locks on the map itself through mutex. A successful
 * get renews its node and unshifts it back in, and update relies on this when it scans from the
 * opposite end and stops at the first live entry. Expired entries are dropped only when get or
 * update reaches them.
 */
package io.github.lanmeria.objectlist.withexpires;

import io.github.lanmeria.objectlist.ObjectList;

import java.util.Iterator;
import java.util.Map.Entry;

public class PeriodMap<T> {

    private Object mutex;
    private ObjectList<String, PeriodMapNode<T>> nodes;

    public PeriodMap() {

        this.nodes = new ObjectList<String, PeriodMapNode<T>>();

        // Because the lock is the instance itself, outside code that synchronizes on the map
        // shares the same lock.
        this.mutex = this;
    }

    public void put(String key, T v, int idleTimeout, int aliveTimeout) {
        synchronized (this.mutex) {
            this.nodes.unshift(key, new PeriodMapNode<T>(v, idleTimeout, aliveTimeout));
        }
    }

    public void put(String key, T v) {
        synchronized (this.mutex) {
            this.nodes.unshift(key, new PeriodMapNode<T>(v, 0, 0));
        }
    }

    public void replace(String key, T v) {
        synchronized (this.mutex) {
            // The node comes from the one-argument constructor, so it takes whatever timeouts that
            // constructor sets, not those of the earlier node.
            this.nodes.replace(key, new PeriodMapNode<T>(v));
        }
    }

    public T get(String key) {
        synchronized (this.mutex) {
            PeriodMapNode<T> node = this.nodes.get(key);
            if (node != null) {
                // An expired entry is removed on read and reported as null, exactly like a missing
                // key.
                if (node.isIdleTimeout() || node.isAliveTimeout()) {
                    this.nodes.remove(key);
                    return null;
                }
            } else {
                return null;
            }
            // Renewing before unshift resets the idle clock and puts the key at the end that
            // update reaches last.
            node.renew();
            this.nodes.unshift(key, node);
            return node.getValue();
        }
    }

    public boolean isEmpty() {
        synchronized (this.mutex) {
            return this.nodes.isEmpty();
        }
    }

    public void clear() {
        synchronized (this.mutex) {
            this.nodes.clear();
        }
    }

    public boolean containsKey(String key) {
        synchronized (this.mutex) {
            // Expiry is not checked here, so a timed-out key still counts until get or update
            // removes it.
            return this.nodes.containsKey(key);
        }
    }

    public T remove(String key) {
        synchronized (this.mutex) {
            PeriodMapNode<T> node = this.nodes.remove(key);
            if (node != null) {
                return node.getValue();
            } else {
                return null;
            }
        }
    }

    public void update() {
        synchronized (this.mutex) {
            // Expired entries are dropped starting from the least recently used end;
            // the first entry still alive ends the scan.
            Iterator<Entry<String, PeriodMapNode<T>>> iter = this.nodes.iterator(true);
            while (iter.hasNext()) {
                Entry<String, PeriodMapNode<T>> entry = iter.next();
                PeriodMapNode<T> node = entry.getValue();
                if (node.isIdleTimeout() || node.isAliveTimeout()) {
                    this.nodes.remove(entry.getKey());
                } else {
                    // Any entries past the first live one stay, even if expired, because the scan
                    // treats the entries nearer its start as the older ones.
                    break;
                }
            }
        }
    }

    public Iterator<Entry<String, T>> iterator() {
        // This takes no lock, and each returned entry reads the node's value when asked, without
        // renewing it.
        Iterator<Entry<String, PeriodMapNode<T>>> iter = this.nodes.iterator();

        return new Iterator<Entry<String, T>>() {

            @Override
            public boolean hasNext() {
                return iter.hasNext();
            }

            @Override
            public Entry<String, T> next() {

                final Entry<String, PeriodMapNode<T>> item = iter.next();

                return new Entry<String, T>() {

                    @Override
                    public String getKey() {
                        return item.getKey();
                    }

                    @Override
                    public T getValue() {
                        PeriodMapNode<T> node = item.getValue();
                        return node!=null ? node.getValue() : null;
                    }

                    @Override
                    public T setValue(T value) {
                        // The view is read-only: setValue stores nothing and returns null.
                        return null;
                    }

                };
            }
            
        };
    }

}
