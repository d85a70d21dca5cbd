/*
 * Gives scripts of the interpreted language string-keyed hash maps. Each map is stored as an
 * object in the shared list g_Object held by BaseLibrary_2.g_LangParse, and scripts refer to it by
 * a numeric string handle. GetHashMap must run first to create a map and get its handle.
 * SetHashMapValue and GetHashMapValue parse that handle back into an index, cast the stored object
 * to a string map, and then put or read a key. Failures inside their try blocks are rethrown as
 * LangException.
 */
package objectLibrary;

import BaseLibrary.BaseLibrary_2;

import java.util.HashMap;

import lang.Strcut.ArgsStruct;
import lang.Strcut.FunResStruct;
import lang.Strcut.NativeFunStruct;
import lang.exception.LangException;

public class ObjectOp
{
	public ObjectOp()
	{
		
	}
	
	/**
	 * Builds the name-to-help-text table for the three map functions; the chained put calls rely
	 * on put returning the struct itself.
	 */
	public static NativeFunStruct GetMethodsName()
	{
		NativeFunStruct struct = new NativeFunStruct();
		struct.put("GetHashMap", "无参数\r\n返回值:一个hashmap的对象").put("SetHashMapValue", "参数1:hashmap对象\r\n参数2:键名称\r\n参数3:键值\r\n返回值:hashmap对象").put("GetHashMapValue", "参数1:hashmap对象\r\n参数2:键名称\r\n返回值:键值");
		return struct;
		
	}
	
	public static FunResStruct GetHashMap(ArgsStruct args) throws LangException
	{
		if (args.GetNum() == 1)
		{
			try
			{
				// Handle example: if g_Object already holds 2 objects, the new map lands at index
				// 2 and the result value is "2".
				BaseLibrary_2.g_LangParse.g_Object.add(new HashMap<String, String>());
				// the map's handle is its index in g_Object
				return new FunResStruct(0, String.valueOf(BaseLibrary_2.g_LangParse.g_Object.size()-1));
			} catch (Exception e)
			{
				throw new LangException("GetHashMap error!");
			}
		} else
		{
			throw new LangException("GetHashMap no arg");
		}
	}
	
	@SuppressWarnings("unchecked")
	public static FunResStruct SetHashMapValue(ArgsStruct args) throws LangException
	{
		if (args.GetNum() == 3)
		{
			try
			{
				
				// Argument 0 is a handle such as "2", which Integer.valueOf turns into index 2. A
				// non-numeric handle, an index out of range or a stored object that is not a map
				// throws here and is reported by the catch below.
				HashMap<String, String> res = (HashMap<String, String>) BaseLibrary_2.g_LangParse.g_Object.get(Integer.valueOf((String)(args.get(0).getValue())));
				res.put((String)(args.get(1).getValue()),(String)(args.get(2).getValue()));
				// Returns the handle unchanged, so the result can be passed straight into another
				// map call.
				return new FunResStruct(0,args.get(0).getValue());
			} catch (Exception e)
			{
				throw new LangException("SetHashMapValue error!");
			}
		} else
		{
			throw new LangException("SetHashMapValue must have three arg");
		}
	}
	
	@SuppressWarnings("unchecked")
	public static FunResStruct GetHashMapValue(ArgsStruct args) throws LangException
	{
		if (args.GetNum() == 2)
		{
			try
			{
				
				HashMap<String, String> res = (HashMap<String, String>) BaseLibrary_2.g_LangParse.g_Object.get(Integer.valueOf((String)(args.get(0).getValue())));
				// HashMap.get gives null for a key that was never set, and that null becomes the
				// result value.
				return new FunResStruct(0, res.get((String)(args.get(1).getValue())));
			} catch (Exception e)
			{
				throw new LangException("GetHashMapValue error!");
			}
		} else
		{
			throw new LangException("GetHashMapValue must have two arg");
		}
	}
	
}
