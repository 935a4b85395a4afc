/*
 * Base node for game entities: next and prev chain it into a LinkedList, and Projectile and Target
 * override the empty update, draw and getStatus hooks.
 */
package sytevo;

import javax.microedition.lcdui.Graphics;

class GameObject {

     public static int activeStatus = 0;

     GameObject next = null;
     GameObject prev = null;

     protected GameObject() {
     }

     void update() {
     }

     void draw(Graphics g,int layer) {
     }

     void unlink() {
         if ((next == null) && (prev == null)) {
             throw new IllegalArgumentException("remove item not in a list");
         }
         if (next != null) {
             next.prev = prev;
         }
         // Once the node has been added, prev is at least the list's sentinel head.
         prev.next = next;
         next = null;
         prev = null;
     }

     int getStatus() {
         return 0;
     }

 }
