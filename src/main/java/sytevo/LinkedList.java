/*
 * Doubly linked list of GameObjects that keeps the links inside the objects themselves and
 * supports only prepending and walking forward.
 */
package sytevo;

class LinkedList {

    /**
     * Sentinel node: its next is the first item, and every added item's prev chain ends here.
     */
    private final GameObject head = new GameObject();

    void addFirst(GameObject item) {
        if ((item.next != null) || (item.prev != null)) {
            throw new IllegalArgumentException("addFirst item already in list");
        }
        item.next = head.next;

        if (item.next != null) {
            item.next.prev = item;
        }
        item.prev = head;
        head.next = item;
    }

    GameObject first() {
        return head.next;
    }

    GameObject next(GameObject current) {
        if ((current.next == null) && (current.prev == null)) {
            throw new IllegalArgumentException("getNext from item not in list");
        }
        return current.next;
    }

}
