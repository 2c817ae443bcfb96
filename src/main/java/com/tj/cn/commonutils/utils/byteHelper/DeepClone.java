/*
 * Copies an object graph by writing it to an in-memory Java serialization stream and reading it
 * back. The caller receives an Object and must cast it.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 通过序列化深拷贝，对象及其成员须实现Serializable，否则抛出IllegalArgumentException
 */
public class DeepClone {
    public static Object deepClone(Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Closing before toByteArray flushes the stream's buffered data; read earlier, the
            // bytes could be incomplete.
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            Object copy = ois.readObject();
            ois.close();
            return copy;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("deepClone:" + e.getMessage(), e);
        }
    }
}
