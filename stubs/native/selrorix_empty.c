/*
 * Stand-in for the engines' helper libraries (outside code, not rebuilt here): built as the 2D
 * engine's selrorix_ffmpeg, selrorix_sdl, selrorix_jpeg, selrorix_png, selrorix_AESCipher and
 * selrorix_render2 and as the 3D engine's audio, so that LibraryUtil finds each of them. None of
 * their entry points is called from Java, so the libraries are empty.
 */
typedef int selrorix_empty_library;
