/*
 * A checked exception that carries an integer error code, read back through getCode.
 */
package com.ixsatro.orangecow.exception;

/**
 * 携带错误码的异常
 * **/
public class ResultExcetion extends Exception{
	private static final long serialVersionUID = 7312443881092182276L;
	
	private int code;
	
	public ResultExcetion(int code){
		this.code = code;
	}

	public int getCode(){
		return code;
	}

}
