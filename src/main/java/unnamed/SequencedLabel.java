/*
 * Extends AppListInfo with a sequence number and a label.
 */
package unnamed;

public class SequencedLabel extends AppListInfo
{
    private int sequence;
    private String label;

    public SequencedLabel() {
        super();

        // Runs after super(), so its 0 is applied last during construction.
        this.setCount(0);
    }

    public int getSequence() {
        return sequence;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }
}
