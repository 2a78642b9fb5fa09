/*
 * Fans each UI callback out to a chain of handlers kept as a singly linked list of holders. The
 * head holder is created empty. addHandler fills the head first and then appends new holders at
 * the tail, so handlers are called in the order they were added. Each dispatch method walks from
 * this holder along next and skips holders that have no handler. A handler already in the chain,
 * compared by reference, is not added a second time.
 */
package com.melrevik.ui.widget.pulltorefresh;

class PtrUIHandlerHolder implements PtrUIHandler {

    private PtrUIHandler handler;// 状态 刷新中  刷新完毕 。。。。这些
    /**
     * Next holder in the chain; null marks the tail.
     */
    private PtrUIHandlerHolder next;

    private boolean contains(PtrUIHandler handler) {
        // Reference equality, not equals, decides duplicates, and a holder without a handler never
        // matches.
        if (this.handler != null) {
            return this.handler == handler;
        }
        return false;
    }

    /**
     * Private, so holders come only from create.
     */
    private PtrUIHandlerHolder() {
    }

    public boolean hasHandler() {
        return handler != null;
    }

    private PtrUIHandler getHandler() {
        return handler;
    }

    public static void addHandler(PtrUIHandlerHolder head, PtrUIHandler handler) {
        if (handler == null) {
            return;
        }
        if (head == null) {
            return;
        }

        // An empty head is filled in place, so the first handler needs no extra node.
        if (head.handler == null) {
            // 如果这个持有者, 持有的handler为空, 那就添加进去.
            head.handler = handler;
            return;
        }

        // Stops either at a holder that already has this handler or at the tail, where a new
        // holder is linked; adding A, B and then A again yields the chain A, B.
        while (true) {
            if (head.contains(handler)) {
                // 如果已经包括了这个handler , 下面代码不在执行
                break;
            }

            if (head.next == null) {
                // 如果下一个持有者不存在, 那么新建一个, 添加这个持有者 . 上面已经判断过当前持有的Handler不能为空
                PtrUIHandlerHolder newHolder = PtrUIHandlerHolder.create();
                newHolder.handler = handler;
                head.next = newHolder;
                break;
            }
            head = head.next;
        }
    }

    public static PtrUIHandlerHolder create() {
        return new PtrUIHandlerHolder();
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        PtrUIHandlerHolder current = PtrUIHandlerHolder.this;
        // do-while, so the head is visited even when it has no successor.
        do {
            PtrUIHandler uiHandler = current.getHandler();
            if (uiHandler != null) {
                uiHandler.onUIReset(frame);
            }
            current = current.next;
        } while (current != null);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        PtrUIHandlerHolder current = PtrUIHandlerHolder.this;
        do {
            PtrUIHandler uiHandler = current.getHandler();
            if (uiHandler != null) {
                uiHandler.onUIRefreshPrepare(frame);
            }
            current = current.next;
        } while (current != null);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Returns at once when the head holds no handler, while the other dispatchers still walk
        // the chain.
        if (!hasHandler()) {
            return;
        }

        PtrUIHandlerHolder current = PtrUIHandlerHolder.this;
        do {
            PtrUIHandler uiHandler = current.getHandler();
            if (uiHandler != null) {
                uiHandler.onUIRefreshBegin(frame);
            }
            //获取下一个handler
            current = current.next;
        } while (current != null);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        PtrUIHandlerHolder current = PtrUIHandlerHolder.this;
        do {
            PtrUIHandler uiHandler = current.getHandler();
            if (uiHandler != null) {
                uiHandler.onUIRefreshComplete(frame);
            }
            current = current.next;
        } while (current != null);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
        PtrUIHandlerHolder current = PtrUIHandlerHolder.this;
        do {
            PtrUIHandler uiHandler = current.getHandler();
            if (uiHandler != null) {
                uiHandler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }
            current = current.next;
        } while (current != null);
    }
}
