/*
 * Persists behavior codes that were not uploaded, for a later service run.
 */
package com.callerex.behavior.cache;

import java.util.List;

public interface BehaviorCache {

    void save(List<String> behaviors);

    List<String> read();
}
