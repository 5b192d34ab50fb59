// Stand-in for AppLovin MAX's error (ad service); the stand-in's ads never fail.
package com.applovin.mediation;

public interface MaxError {
}
