/*
 * Empty base class, extended by PublicResponse, with no fields or methods.
 */
package com.dallero.sdk.download.model;

public class BaseResponse 
{
}
