-- The engine's Lua entry: the Java side calls javaCallLua with its actions (event, action and values).
function javaCallLua(...)
end
