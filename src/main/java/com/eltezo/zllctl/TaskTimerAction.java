/*
 * Declares no fields, so it is Serializable but carries no data.
 */
package com.eltezo.zllctl;

import java.io.Serializable;

public class TaskTimerAction implements Serializable {
}
