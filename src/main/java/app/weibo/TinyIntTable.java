/*
 * Ten int slots plus a bitmask of which ones were stored. Type 1 allocates the slots; any other
 * type sets flags to -2 and leaves data null. store ignores indices outside 0 to 9. For example,
 * store(7, 42) sets bit 128 and slot 7, after which getStoredValue returns 42; until slot 7 is
 * stored, it returns 0xffff.
 */
package app.weibo;

public final class TinyIntTable {

    public int flags;
    public Object data;

    public TinyIntTable(int type) {
        switch (type) {
            case 1: {
                data = new int[10];
                break;
            }
            default: {
                flags = -2;
                break;
            }
        }
    }

    /**
     * 存放数据
     *
     * @param index 下标
     * @param value 数据
     * @return this
     */
    public final TinyIntTable store(int index, int value) {
        // 下标不能为负
        if (index < 0) {
            return this;
        }
        if (index >= ((int[]) data).length) {
            return this;
        }
        flags |= (1 << index);
        ((int[]) data)[index] = value;
        return this;
    }


    public final int getStoredValue() {
        if ((flags & (1 << 7)) != 0) {
            int[] temp = ((int[]) data);
            return temp[7];
        }
        return 0xffff;
    }


}
