/*
 * Checks the order in which getResultMsg picks its text. A non-empty explicit message comes first.
 * An empty one falls back to the text for the code, and an unknown code such as 509 to the
 * unknown-error text. LoginResult supplies its own success text.
 */
package com.youku.usercenter.passport.result;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Test
    public void explicitMessageWins() {
        Result result = new Result();
        result.setResultCode(Result.ERROR_NO_NETWORK);
        result.setResultMsg("server text");
        assertEquals("server text", result.getResultMsg());
    }

    @Test
    public void emptyMessageFallsBackToCodeText() {
        Result result = new Result();
        result.setResultCode(Result.ERROR_NO_NETWORK);
        result.setResultMsg("");
        assertEquals(Result.MSG_NO_NETWORK, result.getResultMsg());
    }

    @Test
    public void unknownCodeFallsBackToUnknownText() {
        Result result = new Result();
        result.setResultCode(509);
        assertEquals(Result.MSG_ERROR_UNKNOWN, result.getResultMsg());
    }

    @Test
    public void subclassOverridesSuccessText() {
        LoginResult result = new LoginResult();
        result.setResultCode(Result.SUCCESS);
        assertEquals(LoginResult.MSG_SUCCESS, result.getResultMsg());
    }
}
