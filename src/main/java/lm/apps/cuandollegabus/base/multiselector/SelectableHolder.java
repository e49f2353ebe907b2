package lm.apps.cuandollegabus.base.multiselector;

/**
 * Interface for ViewHolder classes. To get many functions to work properly, such
 * as item selection and activation restoration, please make the return values
 * match the current states of the. Once you receive the appropriate callbacks,
 * please use the setter functions to update these values.
 */
public interface SelectableHolder {

    /**
     * An activated item typically display colored highlights to indicate that
     * it has been selected.
     * @return {@code true} if this holder represents an activated item, {@code false}
     * otherwise.
     */
    public boolean isActivated();

    /**
     * Set this holder to a activated state depending on the table state.
     * @param activated {@code true} if this holder represents an activated item,
     * {@code false} otherwise.
     */
    public void setActivated(boolean activated);

    /**
     * Get the position associated with this holder. Typically this will be
     * {@see android.support.v7.widget.RecyclerView#View.getAdapterPosition()} or
     * a 0-index compensated variant like the base implementation found in
     * {@link SwappingHolder}
     *
     * @return the position associated with this {@link SwappingHolder}
     */
    public int getAdapterPosition();

    /**
     * Get the itemId associated with this items data set. Should ideally match
     * the items's {@link android.support.v7.widget.RecyclerView#getItemId(int)}
     *
     * @return the itemId associated with this {@link android.support.v7.widget.RecyclerView.ViewHolder}
     */
    public long getItemId();

    /**
     * Set this holder's selectable state, true if the holder is in a selectable or activated state
     * @param isSelectable {@code true} if this holder is in a selectable state
     */
    public void setSelectable(boolean isSelectable);

    /**
     * Is this holder currently operating in a selectable mode
     */
    public boolean isSelectable();
}
