/*
 * Empty base class with only a no-argument constructor, extended by PublicResponse.
 */
package com.dallero.sdk.ha.hA;

public class ApiModel {

    public ApiModel() {
    }

}
