/*
 * TreeNode subclass with no added behaviour; the constructor only passes parent and value up.
 */
package unnamed;

public class BranchNode extends TreeNode
{
    public BranchNode(TreeNode parent, int value)
    {
        super(parent, value);
    }
}
