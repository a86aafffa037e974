package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AuthTest extends AppTest {

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        signIn("alice", "alice-pass");
        assertEquals("alice", session().getSession().getUsername());
    }
}
