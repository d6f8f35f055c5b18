package shared.common.lib.view;

/** A content view that says whether it may be pulled down (refresh) or up (load more) now. */
public interface CanPullView {
    boolean canPullDown();

    boolean canPullUp();
}
