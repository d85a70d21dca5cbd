/*
 * Implements array functions callable from the script language; each takes an ArgsStruct, checks
 * the argument count, casts the first argument's value to an ArrayList<String> and returns a
 * FunResStruct. Functions that change the array do it in place and return that same list with code
 * 1, while GetArrayNum and ArrayToStr return a string with code 0.
 */
package dorlaRel;

import java.util.ArrayList;

import lang.Strcut.ArgsGetResStruct;
import lang.Strcut.ArgsStruct;
import lang.Strcut.FunResStruct;
import lang.Strcut.NativeFunStruct;
import lang.exception.LangException;

public class ArrayOp {
    /**
     * Maps each method name below to help text describing its parameters and return value.
     */
    public static NativeFunStruct GetMethodsName() {
        return new NativeFunStruct()
                .put("GetArrayNum", "参数1:待获取个数的数组\r\n返回值:数组的个数")
                .put("ArrayAddEle", "参数1:待添加的数组\r\n参数2:添加的值\r\n返回值:结果数组")
                .put("ArrayDeleteEle", "参数1:待删除元素的数组\r\n参数2:待删除元素的下标\r\n返回值:结果数组")
                .put("ArrayToStr", "参数1:待转换的数组\r\n返回值:转换后的字符串")
                .put("RemoveAllArrayEle", "参数1:待清空的数组\r\n返回值:清空的数组");
    }

    @SuppressWarnings("unchecked")
    public static FunResStruct RemoveAllArrayEle(ArgsStruct args) throws LangException {
        if (args.GetNum() == 1) {
            // Any failure in this block, such as a wrong value type, is rethrown as a
            // LangException carrying a usage message.
            try {
                ArrayList<String> ArgArray = (ArrayList<String>) args.get(0).getValue();
                // Clearing in place empties the caller's array itself, not a copy, so the list
                // returned below is that same, now empty, list.
                ArgArray.clear();
                return new FunResStruct(1, ArgArray);
            } catch (Exception e) {
                throw new LangException("RemoveAllArrayEle First Arg is Array");
            }
        }
        throw new LangException("RemoveAllArrayEle Must have one args");
    }

    @SuppressWarnings("unchecked")
    public static FunResStruct GetArrayNum(ArgsStruct args) throws LangException {
        if (args.GetNum() == 1) {
            ArgsGetResStruct argsst = args.get(0);
            // Only style 1 is accepted as an array and style 0 is rejected; the size is returned
            // as a decimal string, so a three-element list gives "3".
            switch (argsst.getStyle()) {
                case 0:
                    throw new LangException("GetArrayNum arg must is a Arg!");
                case 1:
                    return new FunResStruct(0, String.valueOf(((ArrayList<String>) argsst.getValue()).size()));
                default:
                    throw new LangException("UnKnow error");
            }
        } else {
            throw new LangException("GetArrayNum must have one Arg!");
        }
    }

    @SuppressWarnings("unchecked")
    public static FunResStruct ArrayDeleteEle(ArgsStruct args) throws LangException {
        if (args.GetNum() == 2) {
            try {
                ArrayList<String> ArgArray = (ArrayList<String>) args.get(0).getValue();
                // The index arrives as a string and is stored in an int, so remove deletes by
                // position; "1" on [a, b, c] leaves [a, c], while a non-number or out-of-range
                // index such as "5" ends in the catch.
                int index = Integer.valueOf((String) args.get(1).getValue());
                ArgArray.remove(index);
                return new FunResStruct(1, ArgArray);
            } catch (Exception e) {
                throw new LangException("ArrayDeleteEle First Arg is Array,Second Arg is Str!");
            }
        }
        throw new LangException("ArrayDeleteEle Must have two args");
    }

    @SuppressWarnings("unchecked")
    public static FunResStruct ArrayAddEle(ArgsStruct args) throws LangException {
        if (args.GetNum() == 2) {
            try {
                ArrayList<String> ArgArray = (ArrayList<String>) args.get(0).getValue();
                String ArgStr = (String) args.get(1).getValue();
                // Appends the value at the end of the caller's list.
                ArgArray.add(ArgStr);
                return new FunResStruct(1, ArgArray);
            } catch (Exception e) {
                throw new LangException("ArrayAddEle First Arg is Array,Second Arg is Str!");
            }
        }
        throw new LangException("ArrayAddEle Must have two args");
    }

    @SuppressWarnings("unchecked")
    public static FunResStruct ArrayToStr(ArgsStruct args) throws LangException {
        if (args.GetNum() == 1) {
            ArgsGetResStruct argsst = args.get(0);
            switch (argsst.getStyle()) {
                case 0:
                    throw new LangException("ArrayToStr arg must is a Arg!");
                case 1:
                    // Uses ArrayList.toString, so a list of a and b becomes "[a, b]".
                    return new FunResStruct(0, ((ArrayList<String>) argsst.getValue()).toString());
                default:
                    throw new LangException("UnKnow error");
            }
        } else {
            throw new LangException("ArrayToStr must have one Arg!");
        }
    }
}
