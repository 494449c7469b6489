/*
 * TreeNode subclass with no added behaviour; the constructor only passes parent and value up.
 */
package unnamed;

public class LeafNode extends TreeNode
{
    public LeafNode(TreeNode parent, int value)
    {
        super(parent, value);
    }
}
