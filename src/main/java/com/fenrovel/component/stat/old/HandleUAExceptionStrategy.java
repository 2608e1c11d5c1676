/*
 * Routes a failure kind to its handling: an Unrecoverable one deletes the file at the given path,
 * while a Recoverable one calls recover().
 */
package com.fenrovel.component.stat.old;

import com.fenrovel.common.utils.file.FileUtils;

class HandleUAExceptionStrategy
{

	enum ExceptionType
	{
		Recoverable, Unrecoverable;
	}

	static void handle(ExceptionType type, String path)
	{
		switch (type) {
		case Recoverable:
			recover();
			break;
		case Unrecoverable:
			giveUp(path);
			break;
		default:
			break;
		}
	}

	private static void recover()
	{

	}

	private static void giveUp(String path)
	{
		FileUtils.deleteFile(path);
	}
}
