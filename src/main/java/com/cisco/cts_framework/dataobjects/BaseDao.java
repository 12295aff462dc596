package com.cisco.cts_framework.dataobjects;

import java.io.Serializable;

/**
 * Base class for all the data objects
 *
 */
public class BaseDao implements Serializable{

}
