/*
 * Holds a named tree node whose children are leaf values or nested CompositeAccumulator nodes,
 * kept in insertion order. indexByName maps each child name to every position where a child with
 * that name sits in children, so one name may refer to both leaves and composites. Lookups scan
 * those positions and take the first child of the wanted type. Every method except getList locks
 * on the children list, so adds, lookups, clone and toString see a consistent list and index.
 */
package za.sollaRex.OpenMobile.diagnostics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CompositeAccumulator extends AccumulatorItem
{
    private List children; //List<AccumulatorItem>
    private String name;
    /**
     * Positions are list indexes into children and stay valid only because children is never
     * shrunk or reordered here.
     */
    private Map indexByName = new HashMap(); //Map<String,List<Integer>>

    public CompositeAccumulator(String name)
    {
        this.name = name;
        this.children = new ArrayList();
    }

    /**
     * Either branch records the child's future position, which equals the current size. For
     * example, adding a leaf "ssid" and then a composite "ssid" gives {"ssid": [0, 1]}.
     */
    private void addChild(AccumulatorItem child)
    {
        synchronized (this.children)
        {
            if (this.indexByName.containsKey(child.getName()))
            {
                if (this.children.size() == 0) {
                    ((List)this.indexByName.get(child.getName())).add(0);
                }
                else {
                    ((List)this.indexByName.get(child.getName())).add(this.children.size());
                }

                this.children.add(child);
            }
            else
            {
                List l = new ArrayList();
                l.add(this.children.size());
                this.indexByName.put(child.getName(), l);
                this.children.add(child);
            }
        }
    }

    public final void addAccumulator(CompositeAccumulator accumulator)
    {
        this.addChild(accumulator);
    }

    public final void addLeafAccumulator(LeafAccumulator accumulator)
    {
        this.addChild(accumulator);
    }

    /**
     * Deep copy: each child is cloned in order, so the copied index positions still point at the
     * matching children. Fresh index lists keep the clone's index independent of this one.
     */
    @Override
    public final CompositeAccumulator clone()
    {
        CompositeAccumulator accumulator;
        synchronized (this.children)
        {
            accumulator = new CompositeAccumulator(this.name);

            AccumulatorItem child;
            for (Iterator childIterator = this.children.iterator(); childIterator.hasNext();
                    accumulator.children.add(child.clone()))
            {
                child = (AccumulatorItem)childIterator.next();
            }

            Iterator entryIterator = this.indexByName.entrySet().iterator();

            while (entryIterator.hasNext())
            {
                Map.Entry entry = (Map.Entry) entryIterator.next();
                List l = new ArrayList();
                Iterator indexIterator = ((List)entry.getValue()).iterator();

                while (indexIterator.hasNext())
                {
                    int i = (Integer) indexIterator.next();
                    l.add(i);
                }

                accumulator.indexByName.put(entry.getKey(), l);
            }
        }

        return accumulator;
    }

    /**
     * With {"ssid": [0, 1]}, where 0 is a leaf, this skips 0 and returns the composite at 1. It
     * returns null when no composite has that name.
     */
    public final CompositeAccumulator getAccumulator(String name)
    {
        synchronized (this.children)
        {
            List l = (List) this.indexByName.get(name);
            if (l != null)
            {
                Iterator indexIterator = l.iterator();

                while (indexIterator.hasNext())
                {
                    int i = (Integer) indexIterator.next();
                    if (this.children.get(i) instanceof CompositeAccumulator)
                    {
                        return (CompositeAccumulator) this.children.get(i);
                    }
                }
            }

            return null;
        }
    }

    /**
     * Returns null when the name was never added, but an empty list when only leaves carry that
     * name.
     */
    public final List getAllAccumulators(String name)
    {
        synchronized (this.children)
        {
            List l = (List)this.indexByName.get(name);
            if (l != null)
            {
                List accLst = new ArrayList();
                Iterator indexIterator = l.iterator();

                while (indexIterator.hasNext())
                {
                    int i = (Integer) indexIterator.next();
                    if (this.children.get(i) instanceof CompositeAccumulator)
                    {
                        accLst.add((CompositeAccumulator)this.children.get(i));
                    }
                }

                return accLst;
            }
            else {
                return null;
            }
        }
    }

    /**
     * Returns the backing list itself without taking the lock. toString iterates it while holding
     * the lock.
     */
    public final List<AccumulatorItem> getList()
    {
        return this.children;
    }

    @Override
    public final String getName()
    {
        return this.name;
    }

    /**
     * Returns the first leaf's value for the name, or null when there is none.
     */
    public final String getValue(String name)
    {
        synchronized (this.children)
        {
            List l = (List)this.indexByName.get(name);
            if (l != null)
            {
                Iterator indexIterator = l.iterator();

                while (indexIterator.hasNext())
                {
                    int i = (Integer) indexIterator.next();
                    if (this.children.get(i) instanceof LeafAccumulator)
                    {
                        return ((LeafAccumulator)this.children.get(i)).getValue();
                    }
                }
            }

            return null;
        }
    }

    public final boolean hasChildAccumulator(String accName)
    {
        synchronized (this.children)
        {
            List l = (List) this.indexByName.get(accName);
            if (l != null)
            {
                Iterator indexIterator = l.iterator();

                while (indexIterator.hasNext())
                {
                    int i = (Integer) indexIterator.next();
                    if (this.children.get(i) instanceof CompositeAccumulator)
                    {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Emits the name as an opening tag, each child's own text, then the closing tag, each tag
     * followed by a newline. An empty "X" node yields "<X>\n</X>\n". The name is inserted without
     * escaping.
     */
    @Override
    public final String toString()
    {
        String s;
        synchronized (this.children)
        {
            StringBuffer output = new StringBuffer();
            output.append("<").append(this.name).append(">\n");
            Iterator childIterator = this.getList().iterator();

            while (childIterator.hasNext())
            {
                AccumulatorItem child = (AccumulatorItem)childIterator.next();
                output.append(child.toString());
            }

            output.append("</").append(this.name).append(">\n");
            s = output.toString();
        }

        return s;
    }
}
