/*
 * Tree node holding an int value and parent link. The most recently matched child is kept in a
 * single child field, and the other children are kept in a list. findChild searches both and swaps
 * a match into the child field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeNode
{
    protected int value;
    protected int weight;
    protected TreeNode parent;
    protected TreeNode child;
    protected List children;

    public TreeNode(TreeNode parent, int value)
    {
        this.parent = parent;
        this.value = value;
        this.weight = 0;
    }

    public int getValue()
    {
        return value;
    }

    public Object getData()
    {
        return value;
    }

    public void setWeight(int w)
    {
        weight = w;
    }

    public TreeNode getChild()
    {
        return child;
    }

    public TreeNode getParent()
    {
        return parent;
    }

    public void setChild(TreeNode tn)
    {
        // A non-null node is linked both ways; the replaced child keeps its old parent link. A
        // null argument detaches the current child.
        if (tn != null)
        {
            tn.parent = this;
            child = tn;
        }
        else if (child != null)
        {
            child.parent = null;
            child = null;
        }
    }

    /**
     * The child field must be non-null on entry, because its data is compared first. getData boxes
     * the value as an Integer, so only an Integer argument can match.
     */
    public boolean findChild(Object o)
    {
        boolean re = false;
        if (child.getData().equals(o))
        {
            re = true;
        }
        else
        {
            if (children != null)
            {
                for (int i = 0; i < children.size(); i++)
                {
                    TreeNode node = (TreeNode) children.get(i);
                    if (node.getData().equals(o))
                    {
                        //找到后，把它与当前的子节点位置互换
                        children.set(i, child);
                        // Swaps places with the current child. For example, with child 3 and list
                        // [5, 7], finding 7 leaves child 7 and list [5, 3].
                        child = node;
                        re = true;
                        break;
                    }
                }
            }
            else
                children = new ArrayList(5);

            // On a miss the current child moves into the list and the child field is left null.
            // With child 3 and list [5, 7], looking for 9 gives list [5, 7, 3], so setChild is
            // needed before the next call.
            if (!re)
            {
                children.add(child);//把旧子节点放进列表
                child = null;
            }
        }

        return re;
    }


}
