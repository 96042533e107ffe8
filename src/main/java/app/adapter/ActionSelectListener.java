/*
 * Callback the adapters fire with a tapped row's adapter position.
 */
package app.adapter;

public interface ActionSelectListener {
    void onItemSelected(int position);
}
