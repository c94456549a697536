/*
 * Keeps two lists of the relay's answers, created empty with the object and filled by other code.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

import java.util.ArrayList;
import java.util.List;

/** The relay's answers: the Wi-Fi networks it sees and its Wi-Fi channels. */
public class AirRelayAck extends AlretraDroneVariable {

    public List<RelayWifiItem> relayWifiLists = new ArrayList<>();
    public List<SignalWifi> signalWifiList = new ArrayList<>();

    public AirRelayAck(AlretraDrone drone) {
        super(drone);
    }

    public List<RelayWifiItem> getRelayWifiLists() {
        // Returns the live list, not a copy, so callers that change it change the shared state.
        return relayWifiLists;
    }

    /** One Wi-Fi channel of the relay: param_value 1 marks the one in use. */
    public static class SignalWifi {
        public int param_id;
        public int param_value;

        /**
         * Both values are stored as given; no range is checked.
         */
        public SignalWifi(int param_id, int param_value) {
            this.param_id = param_id;
            this.param_value = param_value;
        }
    }
}
