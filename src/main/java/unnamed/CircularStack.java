/*
 * Keeps at most ten objects in a fixed ring of slots, last in first out; once all ten are used,
 * the next push wraps around and overwrites the oldest item.
 */
package unnamed;

//
//
// CIRCULAR STACK
//
//

public final class CircularStack
{
    public int top;
    public final Object[] items;
    private static final int STACKSIZE = 10;
    public CircularStack()
    {
        this.top = 0;
        this.items = new Object[CircularStack.STACKSIZE];
        for (int i = 0; i < CircularStack.STACKSIZE; i++)
        {
            this.items[i] = null;
        }
    }

    public final boolean isEmpty()
    {
        // Emptiness is read only from the slot at top, so a pushed null also counts as empty.
        if(this.items[this.top] == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final void push(Object ant)
    {
        // Top moves down before storing, wrapping from 0 to 9, so successive pushes fill slots 9,
        // 8 and so on.
        this.top = this.top == 0 ? CircularStack.STACKSIZE - 1 : --this.top;
        this.items[this.top] = ant;
    }

    public final Object pop()
    {
        // Takes the most recent item and moves top back up, so the slot below is next.
        Object ant = this.items[this.top];
        this.items[this.top] = null;
        this.top = this.top == CircularStack.STACKSIZE - 1 ? 0 : ++this.top;
        return ant;
    }

    public final void clear()
    {
        // Top is left where it is; with every slot null, isEmpty is true wherever top points.
        for (int i = 0; i < CircularStack.STACKSIZE; i++)
        {
            this.items[i] = null;
        }
    }
}
