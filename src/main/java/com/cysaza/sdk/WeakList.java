/*
 * Stores elements through WeakReferences in a LinkedList, so the list never keeps an element
 * alive. remove and getAll drop cleared references as they walk the list. size counts entries that
 * have not been pruned yet, so it can exceed getAll().size(). Null elements are never stored, and
 * the class has no locking of its own.
 */
package com.cysaza.sdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
 * List holding weak references; cleared references are pruned while iterating
 */
public class WeakList<T>
{

   private final List<WeakReference<T>> refs = new LinkedList<WeakReference<T>>();

   public void add(T t)
   {
      if (t != null)
      {
         // Duplicates are allowed; each add wraps its own reference.
         refs.add(new WeakReference<T>(t));
      }
   }

   public boolean remove(T t)
   {
      boolean removed = false;
      if (t != null)
      {
         Iterator<WeakReference<T>> i = refs.iterator();
         while (i.hasNext())
         {
            WeakReference<T> weakRef = i.next();
            T ref = weakRef.get();
            if (ref == null)
            {
               i.remove();
            }
            else
            {
               // Removes only the first element that is identical or equal and stops there, so
               // cleared references after it wait for a later walk.
               if (t == ref || t.equals(ref))
               {
                  i.remove();
                  removed = true;
                  break;
               }
            }
         }
      }
      return removed;
   }

   public List<T> getAll()
   {
      // Returns a fresh list of strong references; while a caller holds it, its elements stay
      // alive.
      List<T> result = new ArrayList<T>(refs.size());
      Iterator<WeakReference<T>> i = refs.iterator();
      while (i.hasNext())
      {
         WeakReference<T> weakRef = i.next();
         T ref = weakRef.get();
         if (ref == null)
         {
            i.remove();
         }
         else
         {
            result.add(ref);
         }
      }
      return result;
   }

   public int size()
   {
      return refs.size();
   }
}
