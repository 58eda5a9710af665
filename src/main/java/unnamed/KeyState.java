/*
 * Tracks input as bit masks. Callers either set the live mask in keys or queue values in a
 * six-slot ring. Each poll takes one value and derives held, newly pressed and quickly repeated
 * bits. The query methods read only what the last poll computed, so poll must run before them in
 * each frame.
 */
package unnamed;

public final class KeyState {
   private static int heldKeys;
   private static int pressedKeys;
   private static int repeatKeys;
   private static int lastPressed;
   private static int pressCount;
   public static int keys;
   private static int[] keyQueue;
   /**
    * queueTail is the next slot to write and queueHead the next to read; when they are equal the
    * queue is empty.
    */
   private static int queueTail;
   private static int queueHead;

   static {
      heldKeys = pressedKeys = repeatKeys = lastPressed = pressCount = keys = 0;
      keyQueue = new int[6];
      queueTail = queueHead = 0;
   }

   public static void reset() {
      heldKeys = pressedKeys = repeatKeys = lastPressed = pressCount = keys = 0;

      for(int i = 0; i < 6; ++i) {
         keyQueue[i] = 0;
      }

      queueTail = queueHead = 0;
   }

   public static boolean queueKey(int keyCode) {
      // One slot always stays free so that a full queue differs from an empty one. At most five
      // values fit, and a full queue rejects the key.
      if((queueTail + 1) % 6 == queueHead) {
         return false;
      } else {
         keyQueue[queueTail] = keyCode;
         queueTail = (queueTail + 1) % 6;
         return true;
      }
   }

   // takes the next queued key state if there is one, otherwise the live one
   public static void poll() {
      int currentKeys = 0;
      if(queueTail == queueHead) {
         currentKeys = keys;
      } else {
         currentKeys = keyQueue[queueHead];
         queueHead = (queueHead + 1) % 6;
      }

      // Pressed bits are those set now but not held at the last poll: held 0b01 and current 0b11
      // give pressed 0b10.
      pressedKeys = ~heldKeys & currentKeys;
      heldKeys = currentKeys;
      ++pressCount;
      if(pressedKeys != 0) {
         // A mask that is released and pressed again fewer than 4 polls after its first press
         // counts as a repeat. Clearing lastPressed makes a third press start a new pair.
         if(lastPressed != 0
              && pressCount < 4
              && lastPressed == pressedKeys) {
            repeatKeys = pressedKeys;
            lastPressed = 0;
            return;
         }

         pressCount = 0;
         repeatKeys = 0;
         lastPressed = pressedKeys;
      } else if(repeatKeys != 0) {
         repeatKeys = 0;
      }

   }

   public static boolean isHeld(int flag) {
      return (heldKeys & flag) != 0;
   }

   public static boolean anyPressed() {
      return pressedKeys != 0;
   }

   public static boolean isRepeated(int flag) {
      return (repeatKeys & flag) != 0;
   }

   public static boolean isPressed(int flag) {
      return (pressedKeys & flag) != 0;
   }

   public static int keyToFlag(int keyCode) {
      // A negative code maps the same way as its positive value.
      if(keyCode < 0) {
         keyCode = -keyCode;
      }

      // Two codes can share a flag, for example 1 and 50 both give 1; unknown codes give 0.
      switch(keyCode) {
      case 1:
      case 50:
         return 1;
      case 2:
      case 56:
         return 2;
      case 3:
      case 52:
         return 4;
      case 4:
      case 54:
         return 8;
      case 5:
      case 53:
         return 16384;
      case 6:
         return 4096;
      case 7:
         return 8192;
      case 11:
         return 32768;
      case 35:
         return 2048;
      case 42:
         return 1024;
      case 48:
         return 16;
      case 49:
         return 32;
      case 51:
         return 64;
      case 55:
         return 256;
      case 57:
         return 512;
      default:
         return 0;
      }
   }
}
