/*
 * Maps keys to values while keeping them in a doubly linked ring ordered by when each key was last
 * unshifted. The HashMap gives lookup by key and the ring gives order, and both hold the same Node
 * objects, so every change must update both together. unshift puts a key at the front, remove
 * unlinks it, and the iterators walk the ring from front to back or back to front.
 */
package io.github.lanmeria.objectlist;

import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class ObjectList<K, V> {

    private HashMap<K, Node<K, V>> nodes;
    // The entries link in a ring through ends: its next is the front (the most recently
    // unshifted), its prev the back.
    private Node<K, V> ends;

    public ObjectList() {
        this.nodes = new HashMap<K, Node<K, V>>();
        this.ends = new Node<K, V>(null, null);
        // clear makes ends point to itself, forming the empty ring that unshift relies on when it
        // reads ends.next.
        this.clear();
    }

    public void unshift(K key, V v) {
        // Removing first keeps one node per key, so unshifting an existing key moves it to the
        // front; unshift a, b, a gives the order a, b.
        this.remove(key);
        Node<K, V> node = new Node<K, V>(key, v);
        node.prev = this.ends;
        node.next = this.ends.next;
        // On an empty ring ends.next is ends, so this also sets ends.prev to the new node.
        node.next.prev = node;
        this.ends.next = node;
        this.nodes.put(key, node);
    }

    /**
     * The node stays where it is in the ring, and an absent key is ignored.
     */
    public void replace(K key, V v) {
        Node<K, V> node = this.nodes.get(key);
        if (node != null) {
            node.setValue(v);
        }
    }

    public V get(K key) {
        Node<K, V> node = this.nodes.get(key);
        // Returns null both for a missing key and for a stored null; containsKey tells these
        // apart.
        return node != null ? node.getValue() : null;
    }

    public V remove(K key) {
        Node<K, V> node = this.nodes.remove(key);
        if (node == null) {
            return null;
        }
        node.prev.next = node.next;
        node.next.prev = node.prev;
        return node.getValue();
    }

    public boolean containsKey(K key) {
        return this.nodes.containsKey(key);
    }

    public boolean isEmpty() {
        return this.nodes.isEmpty();
    }

    public void clear() {
        this.nodes.clear();
        this.ends.next = this.ends;
        this.ends.prev = this.ends;
    }

    public Iterator<Entry<K, V>> iterator() {
        return this.iterator(false);
    }

    public Iterator<Entry<K, V>> iterator(final boolean reverse) {
        // Keeping the next node, not the returned one, lets the caller remove the returned entry.
        return new Iterator<Entry<K, V>>() {

            private Node<K, V> next = reverse ? ObjectList.this.ends.prev : ObjectList.this.ends.next;

            @Override
            public boolean hasNext() {
                return this.next != ObjectList.this.ends;
            }

            @Override
            public Entry<K, V> next() {
                Node<K, V> node = this.next;
                this.next = reverse ? node.prev : node.next;
                // The live node itself is returned, so calling setValue on it changes the stored
                // value.
                return node;
            }

        };
    }

    /**
     * Extending SimpleEntry lets the iterator hand out nodes as entries without copying them.
     */
    private static class Node<K, V> extends SimpleEntry<K, V> {

        private Node<K, V> prev;
        private Node<K, V> next;

        Node(K key, V value) {
            super(key, value);
        }

    }

}
