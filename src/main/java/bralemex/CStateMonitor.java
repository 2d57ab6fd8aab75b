/*
 * Keeps one state value per file ID in a map: UpdateState only raises a stored state, SetState
 * overwrites it, and GetState returns State.INFO for unknown IDs.
 */
package bralemex;

import java.util.HashMap;
import java.util.Map;

class CStateMonitor {

    public void UpdateState(String fileID, Integer state) {

        Integer newState = state;
        Integer oldState = (Integer) mStateMap.get(fileID);

        if (oldState != null) {
            // A state equal to or below the stored one is dropped: with 3 stored, an update to 2
            // or 3 keeps 3, while 4 replaces it.
            if (oldState.intValue() >= state.intValue()) {
                newState = null;
            }
        }

        if (newState != null) {
            mStateMap.put(fileID, newState);
        }
    }

    public void SetState(String fileID, Integer state) {
        mStateMap.put(fileID, state);
    }

    public Integer GetState(String fileID) {
        Integer state = State.INFO;
        Integer storedState = (Integer) mStateMap.get(fileID);
        if (storedState != null) {
            state = storedState;
        }

        return state;
    }
    
    private Map mStateMap = new HashMap();
}
