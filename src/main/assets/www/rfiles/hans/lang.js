var L={title:"手机上的文件",dl:"下载",del:"删除",cf:"新建文件夹",up:"上传",parent:"上一级",date:"修改时间",size:"大小",none:"请先选择文件。",delask:"确定删除？",rename:"新名称：",folder:"文件夹名称："};
