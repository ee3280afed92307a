/*
 * Supplies two fixed blocks of text through static methods. Neither method takes input, reads
 * files or touches shared state, so they can be called in any order and from any thread. Each
 * block is built from literal segments joined with +, and every segment except the last ends in a
 * newline, so the returned value itself contains those line breaks. The two blocks begin with the
 * same four segments and differ from the fifth segment on.
 */
package com.bridanex.ztfbos.bean;

/**
 * Holds no fields and declares no constructor, so the implicit public no-argument constructor
 * exists, but nothing here needs an instance because both methods are static.
 */
public class ErroImage {

    /**
     * Returns the same fixed text on every call, with no arguments or branching, so a caller that
     * needs the other block has to choose it before calling.
     */
    public static String getErroImageByFileNotFind() {
        // Every operand of the + chain is a string literal, so the whole expression is a
        // compile-time constant: it is interned, and each call returns the same String instance
        // without building it at run time. Editing any segment changes the returned value for
        // every caller. Keeping the trailing newline on each segment but the last keeps the same
        // line layout the other block uses.
        return "/9j/4AAQSkZJRgABAQAAAQABAAD/2wBDAAMCAgMCAgMDAwMEAwMEBQgFBQQE\n" +
                "BQoHBwYIDAoMDAsKCwsNDhIQDQ4RDgsLEBYQERMUFRUVDA8XGBYUGBIUFRT/\n" +
                "2wBDAQMEBAUEBQkFBQkUDQsNFBQUFBQUFBQUFBQUFBQUFBQUFBQUFBQUFBQU\n" +
                "FBQUFBQUFBQUFBQUFBQUFBQUFBQUFBT/wAARCABAAEADASIAAhEBAxEB/8QA\n" +
                "HAABAAMAAgMAAAAAAAAAAAAACQAGCAIEBQcK/8QANBAAAQMDAwMBBQYHAQAA\n" +
                "AAAAAQIDBAUGEQAHEggJISITMUeFxBQVGSNBURYyZ3FypuRh/8QAFAEBAAAA\n" +
                "AAAAAAAAAAAAAAAAAP/EABQRAQAAAAAAAAAAAAAAAAAAAAD/2gAMAwEAAhED\n" +
                "EQA/AFT1NYu7n3VZXemvaCkU20JRp92XXIdjR6iACuJGaSkvuNggjmS40gEg\n" +
                "4C1EEKCTrMtrdnS9t0KDDufcLdxdMumptJkyoj1McqjzSlDlwckLktlSxnCs\n" +
                "AgKyASMEgtepoq/wMf62f6p/26xd1VdNds9Pe4cSw7Z3Dc3MuwOBmdDg0P7M\n" +
                "iI6ogIYChIdLjxJwW0p9OQCeRKQH0S6msEdGW3f4ePS9cd4bxXGqlferrVQc\n" +
                "oYXzEFYQQ3HaTnC5LuRyCfHpSCcIKtZU+xbt93DeeW6iS7Z211DWpLS3EKei\n" +
                "05JGUjgFJEiUsYKvIwP1SkJBBotTRKXV2dr32voE26Nvd3VVG6KYyuTFitUx\n" +
                "yoABvOlHq4tvokuFKzj05ABOMkAkjTfbB6rK71KbQ1inXfK+8LstOQ1GkVAg\n" +
                "BcuM6lRYccxgc8tupJAGeAJJJJ0Ge++d8E/nf0GlU0VffO+Cfzv6DSqaA9+4\n" +
                "T3CnNs3JG1G08hVR3EmqESbUYQLqqWVniGWQMlUpRIAAB4ZHvUQE1zpW6VbS\n" +
                "6INu5e/m/kppF4JbL8eLJIeXTlOA4bbBP5sxzJBIzxyQCAFKObb12yuvtjdW\n" +
                "VJvypUNq/rNkSnl0+qz2+a3m3M80lwg+ymISSQo/zeSMgqA2B1o7Vs9xPptt\n" +
                "a+toK+au9Q1SJceilYR9sK0oDsdxJP5clv2YCQrx6lAHCwrQZegQtz+7bvwZ\n" +
                "UsyLW2loD/H0nkzAaPngjI4uy3EgEqIwkEE4SEpK3bW7W2zsvY9LtG0KW1SK\n" +
                "FT2/ZtMNjKln3qcWo+VLUclSj5JOdG3+Bj/Wz/VP+3U/Ax/rZ/qn/boEq3I3\n" +
                "It7aazardF0VSLSqTT4633HZLoRy4jIQkH+ZSjgBIBJJAAJIGjl7HlDmxqDu\n" +
                "9WXGVpp0yVS4bL5HpW6yiUtxIP7hMhon/IfvqULseUuLVGHKzu9MqFOCgXY9\n" +
                "Pt9EV5Yz5CXFyHQk4/UoP9jpDdodoLW2KsCmWdZlMTS6LASQlPLk48s+VuuL\n" +
                "Ple1HySf/AAAAAH/2Q==";
    }


    /**
     * Works like getErroImageByFileNotFind but returns the second block; the two methods are
     * independent, and neither calls the other or shares any value at run time.
     */
    public static String getErroImageByIo() {
        // This is also a compile-time constant, so repeated calls yield one interned instance. Its
        // first four segments match those of the other method character for character, and only
        // the later segments differ. A change meant for that shared opening must be made in both
        // places, since nothing links the two literals.
        return "/9j/4AAQSkZJRgABAQAAAQABAAD/2wBDAAMCAgMCAgMDAwMEAwMEBQgFBQQE\n" +
                "BQoHBwYIDAoMDAsKCwsNDhIQDQ4RDgsLEBYQERMUFRUVDA8XGBYUGBIUFRT/\n" +
                "2wBDAQMEBAUEBQkFBQkUDQsNFBQUFBQUFBQUFBQUFBQUFBQUFBQUFBQUFBQU\n" +
                "FBQUFBQUFBQUFBQUFBQUFBQUFBQUFBT/wAARCABAAEADASIAAhEBAxEB/8QA\n" +
                "GgAAAwEBAQEAAAAAAAAAAAAABgcICQQCBf/EADsQAAEDAwIEAwUFBwQDAAAA\n" +
                "AAECAwQFBhEHIQAICRITMUEUIlFhcRUWIzI0FyQmQmKBkSU1Q6FyseH/xAAU\n" +
                "AQEAAAAAAAAAAAAAAAAAAAAA/8QAFBEBAAAAAAAAAAAAAAAAAAAAAP/aAAwD\n" +
                "AQACEQMRAD8ApbVbqj6HaR3tWbUqEmu1WrUeU7BmppVO722n2yUuN97i0AlK\n" +
                "gUkjIyDv68K2pda7SVpJ+z7LvSUrsJHtLMRkFW+AcSF4Hlvv5nb4pLRbS+0r\n" +
                "y6rerVs3lblNuWlSpNXlohTY6XmUvKdbeCylQ/MApYyB5qP147OplMsan3hb\n" +
                "nL7pDpvatKuqryortUkUaixYj3iOKAixUuJQnBUVJcUcgBPhjOCoALl5O+c+\n" +
                "g84dIuaZRbeqlvLoL7DT7c8pWhwOpUUlC07Ejw1gp8x7p/mHDJ121xtXl202\n" +
                "qd7XhMMalwwENstYU/LeVnsYZSSO5aiDtkAAKUSEpJA/ypcu9I5YdFaJZVOD\n" +
                "b85tPtNVnoTgzZiwPFcPrgYCUg+SUJByck5j6/XbVud/n+g6TXrWPuFZNCrE\n" +
                "ilQ4MxRbW54ZPctORgvyexIbJ90JUgJ7j+cKNp/Wu0ic/X2Ze0b3Qf3diG9v\n" +
                "6jeQnb5/9cGNL6v/AC+z1gPyblpo7gnulUnuGD5q/DWo4Hr6/AHihGOVDRZi\n" +
                "jwKYrSezJMSEylhgS6DFfWlKUhIytaCoqwBlRJJO5JO/A5VORDl9q6e1/SW2\n" +
                "2wUFH7rF9nOD57tlJz8D5j0I4AMpfVF5aqopCTqGqE6pRARKo09HpnJUGCkD\n" +
                "6kf+uGJYPObolqfX6fQ7Z1IotSrFQUURYRcUy68ofypS4lJKjjZPmfQHgAqv\n" +
                "TB5aaqFk6biK4oABcWsT2+3HqEh/tz9QeIJv7l5svRXqgaS2TYkCREo7NRpF\n" +
                "ScjyZS3ih5LynVELWSSAltBwSd8j1xwDKt8i2ut/UogIKJ5cBUPwwPEoQe8t\n" +
                "8+8MfM7/AC4pLnk6e1v808V25qE81bmpkZkIZqKgRHqCUjCGpIAyCNgl0DuS\n" +
                "MAhQAAm3W3+GOsxYM5fuio/Z+C9sk+JFcjDt+O4wP6sjjVXgMs+V/qC3jy8X\n" +
                "kdGOZiNOhPwHExo1xzgVvxQcBAkKGfHZIwUvpJONyVg9yXL1B+SeJzMWnF1M\n" +
                "02LK9RabHRIjP091PbW4yR3ISHAQPESCC24DuB2k4KSg/wCoxo3p/qFy03jc\n" +
                "d4UtLlVtilvzaRVY+G5UeQE/htheDltayhKkEEEHIAUEkIvpgalt6PcjV23z\n" +
                "f1ckMWlS61JchIkLK/CZS0wC2wCdy48VpS2MArzjdR4A36cfPT+3qgjTu+5J\n" +
                "i6oURkthcnKV1ZlvYuYO/joxhxPmcd4/mCRPrNXlfNsaQ2XDt2VNp9q1Oovs\n" +
                "1yRCcU33rS2kxmXFJwShWX1dpOCWkkg4GEjyXaa3Bzoc5ta5hZlMbtG0aRWB\n" +
                "UEt09PhiRLSkBqOFADvV2hLj68e8VEYHiDt1urlCptzUqTS6xTotVpslPY/C\n" +
                "nMJeZdTnOFoUClQyAcEcBlZ0U7zvioXZfVvOy5szT+JTW5AbfWpbEScXUpbS\n" +
                "2DkIK2/GKgnGfCSSDgY77wzc/W6osE++KcWMB7dIDdFMn3fPGCcj+r/PGnVq\n" +
                "WZb9h0hFKtmhU23aWhRWmDSYjcVgKOASENgJBOAM49BxmHpB/EvWgvOb7qfs\n" +
                "9U7YDvz4cFEfz9Dvn5eXAeufNP3Z6oGgFayWY8g0LxXT7w2qryHMDc7IKfIe\n" +
                "u2/GqvGUfV5mIs3mK0Nu93LbcRouqdZGXcR5bbpwDjceIcb+ZPlw3K31odFo\n" +
                "CginW3elUVkZWIcZpGN84KpHdny27cb+e3AEfV7vz7qcosmjIcCXrlrEOnFP\n" +
                "qW0FUlRHyBjoB/8AID14zv0wTeXONS9KOXGyA5S7Nt1ldQrExSD2l9x1bsmY\n" +
                "8AfeDfjFppJIJJG478JdXVo1h/bFYmgFbo0SZDtav0+ZWI/tyA2pTqwwnw1j\n" +
                "JSFNpJyQSPxMgkEHh22/ItvpJ8tluVKoWy9el43dMQmrzae+lpoOBorS0Hil\n" +
                "X4aASEgD3yVq2zgBcukullu6J6eUSy7VhiFRaSwGWkHBW4oklbiyAO5a1EqU\n" +
                "cDJUdh5cGPGdlG62GlcggVWx7vg5z+kTFkfT8zzfz/8AvDAofVz5eKscSqrX\n" +
                "aN851HcV6gf8Jc+Of7H1wCFp8ZU8ix+8/VK18q35mY326W3GgexQ+1GWkZJz\n" +
                "5oyfqPhtxYtD6jHLjcJSIuqlMa7vL26NJieuN/GaTj+/pv5b8Rv0l30XbzQa\n" +
                "73YyoSmpKXFplJOAoSJq3QQn+oN58tsY2zwHb1xqaFQNHagO0LbdqzCh27qC\n" +
                "hEUN/gOw7f1cUnR6pyVWjCivtfsWpslaAVNhVMekNKIBKFHdYwRg5xuPjwxu\n" +
                "a3lJtXm6tCkUK56jVKSKVMM2LLpS2wvuKChSVBxCgUkEHYAgpBBxkGd6V0X9\n" +
                "EYSQZlwXtUHO3Cu+fFbRn4gJjAj6EngObqJQ7I5puS6deGnNaplytWNUG5iH\n" +
                "aUsK8JoANSGSkboAbcQ6QQPdaSRtjPHyudTDRZrl+sq2tT7lVTLlptNbp05m\n" +
                "VSZUpp3wD4bSiptpYUVNpbWSfI5zg8Vdobyo6ccvliVq0LVoy10atrWupt1N\n" +
                "4yjLCm/DKF92xT2ZHaABgnI3OQaudNnlur6lrkaYQmFK3zBnzIoBxgYDbyR/\n" +
                "bGCdyOAF164ckuoSD7dM0vnZyc1ejsNHYYyC8ykggEgevnj148L0D5JNQifZ\n" +
                "Immc7JI/0Wuss+QwceA+nGxGcfHPnvx8ytdIXl7qufZoNxUfy/RVdSvTH/Kl\n" +
                "z6/X/HAFWOibpa//ALVfV3wtx+sMWR9fyst+f/Xz4A/r3S55Y6vSplSptCqE\n" +
                "GKw2txSqPXX3gO1GSAXVuDON8E+ZHptwhuhzS+2PrDUlJQSpVJjtq/mGBLUr\n" +
                "+xyj/Hp6+p3RFehu+PQtZ3I7oHaEyKAUnByD76JIwCPTt+O/FW8h3JxI5PLG\n" +
                "uOlVC4I9xVStz0ynX4kcstttoR2toHcSpRyVkk4HvYA2JIf/2Q==";
    }

}
