package com.vallazo.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberParserTest {

    /**
     * A class's price: empty or invalid text reads as 0, which the screen treats as no price.
     */
    @Test
    public void parsesPriceAndGivesZeroForEmptyOrInvalidText() {
        assertEquals(3800, NumberParser.parseInt("3800"));
        assertEquals(0, NumberParser.parseInt(""));
        assertEquals(0, NumberParser.parseInt("38.5"));
    }
}
