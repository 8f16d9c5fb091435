/**
 * A list of items shown a page at a time.
 */
public final class ItemList
{
    private int count;
    private int perPage;

    public ItemList(int count, int perPage)
    {
        this.count = count;
        this.perPage = perPage;
    }

    // Rows on the first page
    public byte pageItemCount()
    {
        return (byte)Math.min(count, perPage);
    }
}
