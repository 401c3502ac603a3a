package app.bubble.board;

/**
 * Stage callbacks from BubbleBoard, fired in reverse order of registration.
 */
public interface BoardListener {
    /* 新行加入完成 */
    void onNewRowAdded();

    /* 追加之后载入完成 */
    void onAppendLoaded();

    /* 命中 */
    void onCollision();

    /* 停靠 */
    void onLanded();

    /* 开始发射 */
    void onShootStart();
}
