package bralemex;

import java.util.Collection;
import java.util.LinkedList;

/**
 * For parsing messages in the buffer.
 */

class MessageBufferParser {
    /**
     * Finds messages in the buffer and devides them.
     * @param sizeLen - length of message size information.
     * @param aBuffer - buffer with messages
     * @return - collection of byte arrays - messages.
     */
    public static Collection parse(int sizeLen, byte[] aBuffer){
        int pos = 0;
        LinkedList aColl = new LinkedList();
        
        // A CR within the first sizeLen bytes ends a message early; otherwise it runs to the next
        // CR or the buffer end.
        while (aBuffer.length - pos > 0){
            //searching nearest newline before and after
            int newlnAfter = searchEosForward(pos + sizeLen, aBuffer);
            // If no CR lies behind, searchEosBack gives 0, making this at least sizeLen and
            // forcing the forward branch.
            int newlnBeforeInfo = pos + sizeLen - searchEosBack(pos + sizeLen, aBuffer);
            int newlnBeforeBody = newlnAfter - pos - sizeLen;
            int msgSizeInfo=0, msgSizeBody=0;
            
            // Example, sizeLen 4, "AB\r\nCDEFGH\r\n": the CR at 2 gives "AB"; from 4, the CR at 10
            // gives "CDEFGH".
            if (newlnBeforeInfo <= newlnBeforeBody && newlnBeforeInfo < sizeLen){
                msgSizeInfo = sizeLen - newlnBeforeInfo;
            } else {
                msgSizeBody = sizeLen + newlnBeforeBody;
            }
            
            byte[] msg = new byte[msgSizeInfo + msgSizeBody];
            System.arraycopy(aBuffer, pos, msg, 0, msg.length);
            
            // Skips whole CR/LF runs, so blank lines yield no empty messages.
            pos = findNextNotCRLF(pos+msg.length, aBuffer);
            
            aColl.add(msg);
        }
        return aColl;
    }

    
    /**
     * Finds nearest not CR and LF. Returns index of it.
     */
    private static int findNextNotCRLF(int startPos, byte[] aBuffer){
            int pos = startPos;
            while (pos < aBuffer.length){
                if (aBuffer[pos] != 0x0d && aBuffer[pos] != 0x0a)
                    return pos;
                pos++;
            }
            return aBuffer.length;
    }
    
    /**
     * Finds nearest CR START from startPos in the buffer
     * Returns index of CR.
     */
    private static int searchEosForward(int startPos, byte[] aBuffer) {
        int pos = startPos;
        while (pos < aBuffer.length){
            if (aBuffer[pos] == 0x0d)
                return pos;
            pos++;
        }
        return aBuffer.length;
    }
    
    /**
     * Finds nearest CR BACK from startPos to 0 in the buffer
     * Returns index of CR. 0 if none.
     */
    private static int searchEosBack(int startPos, byte[] aBuffer){
        int pos = startPos < aBuffer.length ? startPos : aBuffer.length-1;
        while (pos >= 0){
           if (aBuffer[pos] == 0x0d)
            return pos;
            pos--;
        }
        return 0;
    }
}
