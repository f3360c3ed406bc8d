package com.beltador.carcarnet.data;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String email;
    public String nickname;
    public String token;
    public int level;
    public String avatarUrl;
    public int count;
    public int code = 0;
    public String description = "";
}
