/* Stand-in for the 2345 statistics SDK (not served): an in-memory recorder that also logs. */
package com.statistic2345;

import java.util.Map;

public interface IWlbClient {
    void onEvent(String eventId);

    PropEvent newPropEvent(String eventId);

    /** An event with properties; send() records it as "id{props}". */
    interface PropEvent {
        PropEvent column1(String value);

        PropEvent column2(String value);

        PropEvent addExtendProp(String key, String value);

        PropEvent addExtendProps(Map<String, String> props);

        PropEvent pageName(String value);

        PropEvent position(String value);

        void send();
    }
}
