// Stand-in for the AdColony SDK (no ad server here).
package com.jirbo.adcolony;

public class AdColonyException extends Exception {
}
