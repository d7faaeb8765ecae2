/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.eltezo.zllctl;

public class IRDataInfo {
}
