/*
 * Checked exception that carries only a message.
 */
package lang.exception;

//脚本解析和运行时的错误
public class LangException extends Exception {
	public LangException(String message) {
		super(message);
	}
}
