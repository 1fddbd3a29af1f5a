/*
 * Stand-in for Umeng social's SocializeEntity under its shrunk name n (the Umeng social SDK can't
 * be had): only passed through share callbacks, which this stand-in never completes.
 */
package com.umeng.socialize.bean;

public class n {
}
