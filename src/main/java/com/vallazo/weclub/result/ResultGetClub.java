/*
 * Reply whose data is one Club, with status handling inherited from Result.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.Club;

public class ResultGetClub extends Result {
    private Club data;

    public Club getData() {
        return data;
    }
}
