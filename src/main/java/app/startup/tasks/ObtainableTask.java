package app.startup.tasks;

import event.MessageEvent;

import pipeline.TaskBase;

/**
 * 自带{@link MessageEvent}对象池
 * 如果你的{@link TaskBase}无副作用生成事件对象
 * 推荐继承使用 可以大大的节省内存
 *
 */
public abstract class ObtainableTask extends TaskBase {

    /**
     * Reuses the head of the shared MessageEvent pool when one is available, otherwise allocates a
     * new event.
     */
    @Override
    public MessageEvent obtain(int code) {
        MessageEvent ev = null;
        // 优先从对象池中取出复用
        synchronized (MessageEvent.sPoolSync) {
            // Unlink the head and clear its link and in-use flag while holding sPoolSync, so two
            // callers never take the same event.
            if (MessageEvent.sPool != null) {
                ev = MessageEvent.sPool;
                MessageEvent.sPool = ev.next;
                ev.next = null;
                ev.inUse = false;
                MessageEvent.sPoolSize--;
                ev.what = code;
                ev.originWhat = code;
            }
        }
        if (ev == null) {
            ev = new MessageEvent(code, false);
        }
        // Bit 1 of the code sets sticky. For example, 545 = 0b1000100001 has bit 1 clear, so it is
        // not sticky.
        ev.sticky = (code & 2) == 2;
        return ev;
    }

}
