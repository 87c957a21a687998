package com.facebook;

/** Stand-in for the Facebook SDK's Graph API response (the callback's JSON object carries the answer). */
public class GraphResponse {
    GraphResponse() {
    }
}
