package collection;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A chain of nodes read as a list from its right end to its left end: a value inserted after a
 * node comes before that node in the list, and a value inserted left of a node comes after it.
 * AppLoader's keyword search builds the tiers fuzzy, contains, precise from left to right, so the
 * list yields precise matches first.
 */
public final class ResultChain<T> extends AbstractList<T> {

    public static final class Node<T> {
        public T value;
        Node<T> left;
        Node<T> right;

        Node(T value) {
            this.value = value;
        }
    }

    private Node<T> leftmost;
    private Node<T> rightmost;
    private int size;

    /**
     * Inserts value right of node. A null node inserts at the right end.
     */
    public Node<T> insertAfter(Node<T> node, T value) {
        Node<T> created = new Node<>(value);
        if (node == null) {
            node = rightmost;
        }
        if (node == null) {
            leftmost = rightmost = created;
        } else {
            created.left = node;
            created.right = node.right;
            if (node.right != null) {
                node.right.left = created;
            } else {
                rightmost = created;
            }
            node.right = created;
        }
        size++;
        modCount++;
        return created;
    }

    /**
     * Inserts value left of node. A null node inserts at the left end.
     */
    public Node<T> insertLeft(Node<T> node, T value) {
        Node<T> created = new Node<>(value);
        if (node == null) {
            node = leftmost;
        }
        if (node == null) {
            leftmost = rightmost = created;
        } else {
            created.right = node;
            created.left = node.left;
            if (node.left != null) {
                node.left.right = created;
            } else {
                leftmost = created;
            }
            node.left = created;
        }
        size++;
        modCount++;
        return created;
    }

    @Override
    public T get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        Node<T> node = rightmost;
        for (int i = 0; i < index; i++) {
            node = node.left;
        }
        return node.value;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            Node<T> next = rightmost;

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public T next() {
                if (next == null) {
                    throw new NoSuchElementException();
                }
                T value = next.value;
                next = next.left;
                return value;
            }
        };
    }
}
