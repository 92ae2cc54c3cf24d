// Stand-in for Fragmentation's ISupportFragment: the type SupportActivity loads and shows.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    void onSupportVisible();
}
