/*
 * Global key state held as bitmasks. press and release set or clear bits in pressed, and update,
 * called once per frame, snapshots them so queries stay stable within a frame. isPressed reports a
 * key only on the frame it went down, while isJustPressed reports it on every frame it stays held.
 * reset clears all four masks.
 */
package unnamed;

public final class KeyState {

    private static int pressed = 0;

    private static int justPressed = 0;
    private static int current = 0;
    private static int previous = 0;

    //ENGINE EVENT
    public static final void reset() {
        pressed = 0;
        justPressed = 0;
        current = 0;
        previous = 0;
    }

    //PLATFORM INTERFACE
    //KEY CODE
    public static final boolean isPressed(int key) {
        if((justPressed & key) != 0) {
            return true;
        }
        return false;
    }

    public static final boolean isJustPressed(int key) {
        if((current & key) != 0) {
            return true;
        }
        return false;
    }

    //ENGINE UPDATE EVENT
    protected static final void update() {
        // Pressing code -1 sets bit 4; the first update gives current 4 and justPressed 4, and the
        // next gives justPressed 0 while current stays 4 until release. A press and release that
        // both fall between two updates are never seen.
        current = pressed;
        justPressed = current & ~previous;
        previous = current;
    }
    
    //ENGINE EVENTS
    //These methods convert keyCodes to bitMasks
    protected static final void press(int keyCode) {
        // Codes with no case map to 0, so pressing or releasing them changes nothing.
        final int mask = toMask(keyCode);
        pressed |= mask;
    }

    protected static final void release(int keyCode) {
        final int mask = toMask(keyCode);
        pressed &= ~mask;
    }

    //translating keycodes to bitmasks
    private static final int toMask(int keyCode) {
        
        int mask = 0;

        // Each listed code gets its own bit from 0 to 18, so several held keys can be tested
        // together with one combined mask.
        switch(keyCode) {

            case -1:// KEY_UP
                mask = 1 << 2;
                break;
            case -2:// KEY_DOWN
                mask = 1 << 4;
                break;
            case -5:
                mask = 1 << 5;
                break;
            case -6:
                mask = 1 << 3;
                break;
            case -21:// KEY_SOFT_L
                mask = 1 << 0;
                break;
            case -22:// KEY_SOFT_R
                mask = 1 << 1;
                break;
            case -20:
                mask = 1 << 6;
                break;
            case 48:// KEY_NUM0
                mask = 1 << 17;
                break;
            case 49:// KEY_NUM1
                mask = 1 << 7;
                break;
            case 50:// KEY_NUM2
                mask = 1 << 8;
                break;
            case 51:// KEY_NUM3
                mask = 1 << 9;
                break;
            case 52:// KEY_NUM4
                mask = 1 << 10;
                break;
            case 53:// KEY_NUM5
                mask = 1 << 11;
                break;
            case 54:// KEY_NUM6
                mask = 1 << 12;
                break;
            case 55:// KEY_NUM7
                mask = 1 << 13;
                break;
            case 56:// KEY_NUM8
                mask = 1 << 14;
                break;
            case 57:// KEY_NUM9
                mask = 1 << 15;
                break;
            case 42:// ASTERISK
                mask = 1 << 16;
                break;
            case 35:// HASH
                mask = 1 << 18;
                break;
        }
        return mask;
    }
}
